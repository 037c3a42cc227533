/*
 * Drives one civil online filing end to end against a CourtServer started once for the class. The
 * welcome screen fills the base tables, and a logged-in session for zhangsan is written into the
 * susong preferences. The test then walks WangShangLiAnActivity step by step, pressing forward and
 * asserting each new title. The helpers share the field a, so forward and upload work only after a
 * is built. After submitting, it checks the saved filing in the server store, then opens
 * JzcxListActivity and expects the same filing in its list.
 */
package com.lanbenex.susong.wsla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.DropDowns;
import com.lanbenex.susong.MainActivity;
import com.lanbenex.susong.R;
import com.lanbenex.susong.Wait;
import com.lanbenex.susong.WelcomeActivity;
import com.lanbenex.susong.jdcx.JzcxListActivity;
import com.lanbenex.susong.view.FengXianTiShiShuDialog;

import court.CourtServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 网上立案 from the risk notice to the submission, then the filing under 立案进度. */
@RunWith(AppTestRunner.class)
public class OnlineFilingTest {
    /**
     * Started before the test and stopped after it; the test reads accounts and filings straight
     * from its store.
     */
    private static CourtServer server;
    /**
     * Assigned inside the test before forward or upload runs; both dereference it.
     */
    private WangShangLiAnActivity a;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourtServer.startForTests();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The cast is unchecked, so an id that names a view that is not an EditText throws
     * ClassCastException.
     */
    private static void type(View in, int id, String text) {
        ((EditText) in.findViewById(id)).setText(text);
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** Presses 下一步 and checks the step it leads to. */
    private void forward(String next) {
        // Idling the main looper runs the posted step change, so the title read below belongs to
        // the new step rather than the old one.
        a.findViewById(R.id.wsla_forward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The title is only compared, so a refused step passes when next names the step it stays
        // on, as with the plaintiff address below.
        assertEquals(next, text(a.getWindow().getDecorView(), R.id.title));
    }

    /**
     * Opens the select dialog, takes its file option and answers the picker as if exactly one path
     * had been chosen.
     */
    private void upload(int select, File file) {
        a.findViewById(select).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.file).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(file.getAbsolutePath());
        // The path travels in a string list extra named result, answering the very intent that was
        // started for the picker.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
        // A closed latest dialog is taken as the end of the upload.
        Wait.until("the upload of " + file, () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCivilFilingIsSubmittedStepByStepAndListedUnderItsProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the start loads the courts into the base tables, then opens the home screen
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Any started activity counts as the sign that loading finished and the home screen was
        // opened.
        Wait.until("the home screen", () -> shadowOf(app).getNextStartedActivity() != null);
        // what LoginDialog.saveData stores for zhangsan
        Map<String, String> user = server.store.first("accounts", "yhm", "zhangsan");
        // commit writes synchronously, so the activity built next already sees the login.
        SharedPreferences.Editor login = app.getSharedPreferences("susong", Context.MODE_PRIVATE).edit().putString("xyyhdm", "zhangsan")
                .putString("loginType", "zh").putBoolean("isLogin", true).putBoolean("isAjLogin", true);
        for (String k : new String[]{"yhkl", "yhxm", "zjhm", "yhsjh", "yhdz", "email", "yzbm", "xinb"}) {
            login.putString(k, user.get(k));
        }
        login.commit();

        // setup runs create through resume, which is when the risk notice dialog appears.
        a = Robolectric.buildActivity(WangShangLiAnActivity.class, new Intent(app, WangShangLiAnActivity.class)).setup().get();
        View screen = a.getWindow().getDecorView();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof FengXianTiShiShuDialog);
        // Agreeing must close the notice before the form behind it can be used.
        notice.findViewById(R.id.fxtss_ty).performClick();
        assertFalse(notice.isShowing());
        // This click leads to the court and cause step, as the title check confirms.
        a.findViewById(R.id.wsla_mssys).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("受理法院及案由", text(screen, R.id.title));

        DropDowns.tap(a.findViewById(R.id.textview_tjfy));
        DropDowns.choose("成都市锦江区人民法院");
        DropDowns.tap(a.findViewById(R.id.textview_sjay));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_pop)).performItemClick(null, 1, 1);
        forward("立案申请");

        type(screen, R.id.lasq_name, "张三");
        type(screen, R.id.lasq_sfzh, user.get("zjhm"));
        type(screen, R.id.lasq_sjh, user.get("yhsjh"));
        type(screen, R.id.lasq_dsr, "张三");
        // All four applicant fields are filled, so this step lets the test move on.
        forward("当事人信息");

        // the applicant stands as the plaintiff; leaving the step asks for his address
        forward("当事人信息");
        // The refused step shows this toast and then opens the plaintiff dialog, which the next
        // line picks up.
        assertEquals("原告地址不能为空，请添加", ShadowToast.getTextOfLatestToast());
        Dialog yg = ShadowDialog.getLatestDialog();
        type(yg.getWindow().getDecorView(), R.id.dialog_dsrxx_dz, user.get("yhdz"));
        yg.findViewById(R.id.dialog_dsrxx_save).performClick();
        // The party added here follows the applicant in the stored dsrc, giving 张三,王芳.
        a.findViewById(R.id.dsrxx_bg_zj).performClick();
        View bg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(bg, R.id.dialog_dsrxx_name, "王芳");
        type(bg, R.id.dialog_dsrxx_lxdh, "13900000009");
        type(bg, R.id.dialog_dsrxx_dz, "成都市武侯区人民南路4号");
        bg.findViewById(R.id.dialog_dsrxx_save).performClick();
        forward("代理人信息");
        // skipped, then back: an agent added now is kept; a materials row added and left unsaved goes
        a.findViewById(R.id.dlr_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.sscl_add).performClick();
        a.findViewById(R.id.wsla_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The agent saved here is the one the back-and-forth above must keep.
        a.findViewById(R.id.dlr_add).performClick();
        View dlr = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        DropDowns.tap(dlr.findViewById(R.id.dlr_lx));
        DropDowns.choose("律师");
        DropDowns.tap(dlr.findViewById(R.id.dlr_dldsr));
        DropDowns.choose("张三");
        type(dlr, R.id.dlr_ssdlrxm, "赵六");
        type(dlr, R.id.dlr_lxdh, "13700000000");
        dlr.findViewById(R.id.dlr_save).performClick();
        forward("诉讼材料");
        // Saving an agent leaves the string true under sfydlr in the wangshanglian preferences.
        assertEquals("true", app.getSharedPreferences("wangshanglian", Context.MODE_PRIVATE).getString("sfydlr", ""));

        type(screen, R.id.sscl_edittext, "请求判决准予离婚。");
        // Each file holds its own name as content, so all three are non-empty and differ from one
        // another.
        File dir = Files.createTempDirectory("wsla").toFile();
        // The three select buttons are paired in order with cl0.pdf, cl1.pdf and cl2.pdf.
        int[] selects = {R.id.sscl_qsz_select, R.id.sscl_dsrsfzm_select, R.id.sscl_zjcl_select};
        for (int i = 0; i < 3; i++) {
            File f = new File(dir, "cl" + i + ".pdf");
            Files.write(f.toPath(), f.getName().getBytes("UTF-8"));
            upload(selects[i], f);
        }
        forward("立案提交");

        // On the last step the forward button reads 提交 instead of moving on.
        assertEquals("提交", text(screen, R.id.wsla_forward));
        assertEquals("成都市锦江区人民法院|离婚纠纷|张三", text(screen, R.id.latj_fy) + "|" + text(screen, R.id.latj_ay)
                + "|" + text(screen, R.id.latj_lar_name));
        // The box is ticked before the final press; success is then awaited through its toast.
        a.findViewById(R.id.checkBox1).performClick();
        a.findViewById(R.id.wsla_forward).performClick();
        Wait.until("the submission", () -> "提交预约网上立案成功！".equals(ShadowToast.getTextOfLatestToast()));
        // On success the activity opens MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        List<Map<String, String>> filings = server.store.find("filings", "yhm", "zhangsan");
        // Exactly one filing for zhangsan must exist, so this test relies on the store holding no
        // earlier filing for that user.
        assertEquals(1, filings.size());
        Map<String, String> f = filings.get(0);
        // The applicant stands first in dsrc, and a new filing starts in the 待审查 state.
        assertEquals("张三|510104|民事|张三,王芳|" + user.get("zjhm") + "|待审查", f.get("sqrxm") + "|" + f.get("fydm") + "|"
                + f.get("ajlx") + "|" + f.get("dsrc") + "|" + f.get("zjhm") + "|" + f.get("zt"));

        // 立案进度 as the home screen opens it
        JzcxListActivity jzcx = Robolectric.buildActivity(JzcxListActivity.class, new Intent(app, JzcxListActivity.class)).setup().get();
        ListView lv = jzcx.findViewById(R.id.listView);
        // the list's header and footer rows come with the filing
        Wait.until("the filing", () -> lv.getAdapter().getCount() == 3);
        View row = lv.getAdapter().getView(1, null, lv);
        // lsh and sqrq are set by the server, so the row is compared against the stored record
        // rather than fixed text.
        assertEquals(f.get("lsh") + "|张三|" + f.get("sqrq") + "|待审查",
                text(row, R.id.lsh) + "|" + text(row, R.id.sqr) + "|" + text(row, R.id.sqrq) + "|" + text(row, R.id.zt));
    }
}
