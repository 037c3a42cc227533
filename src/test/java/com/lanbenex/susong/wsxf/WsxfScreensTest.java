/*
 * Checks filing and looking up a petition in WsxfActivitiy against a CourtServer started once for
 * the class. The first test loads the courts into the local table and fills the new-petition form
 * with one attachment. It submits the form, takes the account number from the success toast and
 * plants a reply under that number in the server store. It then searches with the number, password
 * and current captcha and checks both texts, and a recreate afterwards has to land on the search
 * form. The second test expects a wrong captcha to be refused at once, with no wait.
 */
package com.lanbenex.susong.wsxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.R;
import com.lanbenex.susong.Wait;
import com.lanbenex.susong.http.CommonService;
import com.lanbenex.susong.phdy.PhdyScreensTest;
import com.lanbenex.susong.util.Code;
import com.lanbenex.susong.util.DBManager4Init;

import court.CourtServer;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 网上信访: a petition with an attachment, then found by its number and read with its reply. */
@RunWith(AppTestRunner.class)
public class WsxfScreensTest {
    private static CourtServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourtServer.startForTests();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPetitionIsSubmittedThenFoundByItsNumber() throws Exception {
        // the courts, as the app's start loads them into the local database
        DBManager4Init db = new DBManager4Init(RuntimeEnvironment.getApplication());
        SQLiteDatabase w = db.getWDb();
        // lbList is cast to a list of string maps without a check; the court popup below lists
        // these rows.
        db.addConfigdata((List<Map<String, String>>) CommonService.initConfigdata("FYDM").get("lbList"), "fydm", w);

        // The controller is kept so that the same activity can be recreated at the end.
        ActivityController<WsxfActivitiy> c = Robolectric.buildActivity(WsxfActivitiy.class).setup();
        WsxfActivitiy a = c.get();
        a.findViewById(R.id.xj).performClick();
        // The form is inflated into the same activity, so the test waits until its xfnr view
        // exists.
        Wait.until("the form", () -> a.findViewById(R.id.xfnr) != null);
        type(a, R.id.ah, "(2026)川0104民初102号");
        // The court field opens its popup on a touch ACTION_UP rather than on a click, so a bare
        // up event is dispatched.
        a.findViewById(R.id.court).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) popup.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        type(a, R.id.dsr, "张三");
        type(a, R.id.zjhm, "510104198001011232");
        type(a, R.id.sjhm, "13800000001");
        type(a, R.id.xfnr, "请求尽快执行判决。");
        type(a, R.id.cxmm, "xf2026");
        // Both passwords match, and cxmm is typed again when searching.
        type(a, R.id.qrmm, "xf2026");
        // The file's name is what the server must record as fjmc.
        File file = new File(Environment.getExternalStorageDirectory(), "判决书.txt");
        Files.write(file.toPath(), "判决书".getBytes("UTF-8"));
        a.findViewById(R.id.tianjia).performClick();
        PhdyScreensTest.attach(a, file);
        // The attachment layout gains one child per finished upload.
        Wait.until("the upload", () -> ((ViewGroup) a.findViewById(R.id.fujian_layout)).getChildCount() == 1);

        a.findViewById(R.id.submit).performClick();
        Wait.until("the number", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登记成功"));
        // The number is whatever follows the success prefix in the toast.
        String number = ShadowToast.getTextOfLatestToast().replace("登记成功，查询账号：", "");
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("account", number);
        reply.put("hfrq", "2026-08-01");
        reply.put("hfdw", "成都市锦江区人民法院");
        reply.put("hffg", "王法官");
        reply.put("hfnr", "已督促执行。");
        // The reply is keyed by account and added after submission, so the search can return it
        // with the petition.
        server.store.add("petition_replies", reply);

        a.findViewById(R.id.back).performClick();
        Wait.until("the search", () -> a.findViewById(R.id.regBtn) != null);
        type(a, R.id.cxzh, number);
        type(a, R.id.cxmm, "xf2026");
        // The expected captcha is read from the Code singleton, so the typed value matches the one
        // on screen.
        type(a, R.id.yzm, Code.getInstance().getCode());
        a.findViewById(R.id.regBtn).performClick();
        Wait.until("the petition", () -> a.findViewById(R.id.add_layout) != null);
        assertEquals("信访内容:请求尽快执行判决。", text(a, R.id.xfnr));
        assertEquals("答复内容:已督促执行。", text(a, R.id.dfnr));
        assertTrue(server.store.first("petitions", "account", number).get("fjmc").equals("判决书.txt"));
        assertEquals("510100", server.store.first("petitions", "account", number).get("tjfy"));
        // turned while the petition shows: the screen is rebuilt on the search
        c.recreate();
        // Idling after the recreate lets the rebuilt screen settle before its views are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(c.get().findViewById(R.id.regBtn) != null);
    }

    @Test
    public void aWrongCaptchaIsRefused() {
        WsxfActivitiy a = Robolectric.buildActivity(WsxfActivitiy.class).setup().get();
        type(a, R.id.cxzh, "90000001");
        type(a, R.id.cxmm, "123456");
        // Appending x makes the input differ from any current code.
        type(a, R.id.yzm, Code.getInstance().getCode() + "x");
        a.findViewById(R.id.regBtn).performClick();
        // Read without waiting, so the refusal has to happen synchronously on the click.
        assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());
    }
}
