/*
 * Robolectric tests of the online filing steps. The tests check the parsed data lists behind the
 * drop-downs, then each step fragment: it is hosted in a bare FragmentActivity, filled through its
 * views, drop-downs and dialogs, and saved. The outcome is checked in the "wangshanglian"
 * preferences, in the filing XML that DataChangeToXml builds from saved state, or in the court
 * server's store. filing() writes the filing type and applicant that the steps read, so it runs
 * before a step is hosted. upload() drives the select button, the file dialog and the picker's
 * answer, then waits for the upload dialog to close.
 */
package com.lanbenex.susong.wsla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbenex.fileselector.FileSelectorActivity;
import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.DropDowns;
import com.lanbenex.susong.R;
import com.lanbenex.susong.Wait;
import com.lanbenex.susong.entity.Dsr;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.DataChangeToXml;
import com.lanbenex.susong.util.PropertiesUtil;
import com.lanbenex.susong.util.XmlUtils;
import com.lanbenex.susong.view.DlrxxDialog;
import com.lanbenex.susong.view.DsrxxZrrDialog;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import court.CourtServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 网上立案's steps: cause of action, parties, agents, and the filing XML built from them. */
@RunWith(AppTestRunner.class)
public class FilingFormsTest {
    /**
     * One server for the whole class, receiving uploads and serving the configuration data that
     * the court list reloads from.
     */
    private static CourtServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourtServer.startForTests();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static <T extends Fragment> T host(T fragment) {
        // Each call builds a fresh activity, so two hosted fragments never share an activity or
        // its views.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // The commit is asynchronous, and idling the main looper runs the transaction so that
        // getView() is no longer null when the fragment is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static void filing(String type) {
        // The tests use "51" for the enforcement steps and "21" for the others, as the test names
        // show. The applicant's name and ID number written here are what the saved XML later shows
        // for the first plaintiff.
        RuntimeEnvironment.getApplication().getSharedPreferences("wangshanglian", Context.MODE_PRIVATE).edit()
                .putString("lasqtype", type).putString("name", "张三").putString("sfzh", "11010519491231002X")
                .putString("sjh", "13800000000").putString("sqay", "离婚纠纷").putString("fymc", "成都市锦江区人民法院").putString("fyid", "510104")
                .commit();
    }

    /**
     * Sets the text without moving focus, so listeners that react to focus loss, such as the birth
     * date fill, do not run.
     */
    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static String text(Dialog d, int id) {
        return ((EditText) d.findViewById(id)).getText().toString();
    }

    @Test
    public void everyDataFileParsesIntoTheEntriesItsScreenLists() {
        Context c = RuntimeEnvironment.getApplication();
        PropertiesUtil pu = new PropertiesUtil();
        // raw file -> {entries, first shown, first code}
        Object[][] lists = {
                {R.raw.dsrlx, 3, "自然人", "09_01001-1"}, {R.raw.xb, 2, "男性", "1"},
                {R.raw.country, 66, "中国（大陆）", "156"}, {R.raw.nation, 58, "汉族", "01"},
                {R.raw.politics, 13, "群众", "13"}, {R.raw.culture, 11, "博士研究生", "11"},
                {R.raw.identity, 9, "居民身份证", "111"}, {R.raw.bhlx, 5, "律师", "1"},
                {R.raw.material, 12, "起诉状", "01"}, {R.raw.zxyj, 15, "民事判决书", "01"}};
        for (Object[] l : lists) {
            ArrayList<HashMap<String, String>> items = pu.getProperties(
                    c.getResources().openRawResource((Integer) l[0]), "ITEM", new String[]{"MC", "CODE"});
            // The message names the list by its first entry, so a failing count points to the file
            // at fault.
            assertEquals(l[2] + "'s list", l[1], items.size());
            assertEquals(l[2], items.get(0).get("MC"));
            assertEquals(l[3], items.get(0).get("CODE"));
            // A missing MC or CODE would appear in toString() as null, so this catches items
            // lacking either tag.
            assertFalse(items.toString().contains("null"));
        }
        // These two files use the lower-case tags item, name and value, unlike the upper-case
        // lists above.
        ArrayList<HashMap<String, String>> fees = pu.getProperties(
                c.getResources().openRawResource(R.raw.ajlx_ssf), "item", new String[]{"name", "value"});
        assertEquals(13, fees.size());
        ArrayList<HashMap<String, String>> query = pu.getProperties(
                c.getResources().openRawResource(R.raw.ajlx), "item", new String[]{"name", "value"});
        List<Map<String, String>> judgments = XmlUtils.getAjlx(c);
        assertEquals("[{name=全部, value=}, {name=刑事, value=1}, {name=民事, value=2}, {name=行政, value=6}, {name=赔偿, value=7}, "
                + "{name=执行, value=8}, {name=其他, value=9}]", query.toString());
        // subList(1, 7) drops the leading 全部 entry with its empty value, and renaming name to mc
        // must then give exactly the list from XmlUtils.getAjlx.
        assertEquals(query.subList(1, 7).toString().replace("name=", "mc="), judgments.toString());

        ArrayList<HashMap<String, String>> civil = pu.getAyPropertiesList(c.getResources().openRawResource(R.raw.msay_hzscq), "9000");
        assertEquals("常用案由", civil.get(0).get("title"));
        // Kept as a sum of parts: 117 entries in all, beginning with the 常用案由 title entry.
        assertEquals(1 + 7 + 10 + 99, civil.size());
        // A content-only map is a selectable cause, while a title map is a heading.
        assertEquals("{content=离婚纠纷}", civil.get(1).toString());
        // Checks that a heading is directly followed by its first cause in the flat list.
        assertTrue(civil.toString().contains("{title=人格权纠纷}, {content=生命权、健康权、身体权纠纷}"));
        ArrayList<HashMap<String, String>> enforcement = pu.getAyPropertiesList(c.getResources().openRawResource(R.raw.zxay), "3100");
        assertEquals("{content=民间借贷纠纷}", enforcement.get(1).toString());
        assertTrue(enforcement.toString().contains("{title=刑事裁判涉财产部分执行}, {content=罚金}"));
    }

    @Test
    public void anEnforcementApplicationTakesItsBasisAndDateAndChecksTheIdNumber() {
        filing("51");
        LasqFragment f = host(new LasqFragment());
        View v = f.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.lasq_zxyj_layout).getVisibility());
        EditText zxyj = v.findViewById(R.id.lasq_zxyj);
        DropDowns.tap(zxyj);
        DropDowns.choose("民事调解书");
        // The drop-down puts the chosen entry's code in the field's tag while the field shows its
        // name.
        assertEquals("03", zxyj.getTag());
        ((EditText) v.findViewById(R.id.lasq_zxyjwh)).setText("（2025）川0104民初123号");
        ((EditText) v.findViewById(R.id.lasq_zxyjdw)).setText("成都市锦江区人民法院");
        v.findViewById(R.id.lasq_zxsxrq).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, ((EditText) v.findViewById(R.id.lasq_zxsxrq)).getText().toString());

        ((EditText) v.findViewById(R.id.lasq_sfzh)).setText("11010519491331002X");
        assertFalse(f.save());
        assertEquals("身份证格式错误！", ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.lasq_sfzh)).setText("11010519491231002X");
        ((EditText) v.findViewById(R.id.lasq_dsr)).setText("张三");
        ((EditText) v.findViewById(R.id.lasq_ssbdje)).setText("100000");
        // With a valid ID number, a party and an amount, save succeeds and writes the step's
        // values to the preferences.
        assertTrue(f.save());
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("wangshanglian", Context.MODE_PRIVATE);
        // The five stored values are joined so that one assertion checks all of them in order.
        assertEquals("民事调解书|" + today + "|我是案件当事人|是|100000", p.getString("zxyj", "") + "|" + p.getString("zxsxrq", "")
                + "|" + p.getString("lasf", "") + "|" + p.getString("sfsw", "") + "|" + p.getString("ssbdje", ""));
    }

    @Test
    public void theCauseIsPickedFromTheListOfTheFilingsType() {
        filing("21");
        SlfyjayFragment f = host(new SlfyjayFragment());
        EditText ay = f.getView().findViewById(R.id.textview_sjay);
        DropDowns.tap(ay);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.listview_pop);
        // Position 0 is a heading, so picking it only asks for a concrete cause and leaves the
        // field as it was.
        list.performItemClick(null, 0, 0);
        assertEquals("请选择具体的案由！", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 1, 1);
        assertEquals("离婚纠纷", ay.getText().toString());
        assertTrue(f.save());

        // the court list reloaded from the server after its drop-down was first shown is the one offered
        EditText fy = f.getView().findViewById(R.id.textview_tjfy);
        // Tapping first makes the drop-down show once before the reload, so the test checks that
        // the list offered later is the reloaded one.
        DropDowns.tap(fy);
        Map<String, String> court = new HashMap<>();
        court.put("fl", "FYDM");
        court.put("mc", "成都市天府新区人民法院");
        court.put("value", "510199");
        server.store.add("configdata", court);
        f.initConfigdata();
        // The reload is asynchronous, and each poll opens the local database, looks up the new
        // court code and closes it again.
        Wait.until("the reloaded courts", () -> {
            DBManager4Init init = new DBManager4Init(RuntimeEnvironment.getApplication());
            SQLiteDatabase db = init.getRDb();
            boolean in = !init.getFydcByFydm("510199", db).isEmpty();
            init.closeDB(db);
            return in;
        });
        // Removed from the server's store so later tests do not get the extra court, while the
        // copy in the local database stays.
        server.store.table("configdata").remove(court);
        DropDowns.tap(fy);
        DropDowns.choose("成都市天府新区人民法院");
        assertEquals("510199", fy.getTag());
    }

    @Test
    public void aPersonsIdNumberGivesTheBirthDateAndIsRequiredOfAPlaintiff() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final Dsr[] saved = new Dsr[1];
        // The listener keeps the saved Dsr in a one-slot array, because the lambda cannot assign a
        // local variable.
        DsrxxZrrDialog d = new DsrxxZrrDialog(a, data -> saved[0] = (Dsr) data, "原告", "自然人");
        d.show();
        type(d, R.id.dialog_dsrxx_name, "李四");
        type(d, R.id.dialog_dsrxx_lxdh, "13900000000");
        type(d, R.id.dialog_dsrxx_dz, "成都市锦江区红星路1号");
        // Name, phone and address are filled in, so the refusal here is only for the empty ID
        // number.
        d.findViewById(R.id.dialog_dsrxx_save).performClick();
        assertEquals("身份证号不能为空！", ShadowToast.getTextOfLatestToast());

        EditText sfzh = d.findViewById(R.id.dialog_dsrxx_sfzh);
        // The birth date is filled when the ID field loses focus, so each check focuses the field,
        // sets its text, and then moves focus to the name field.
        sfzh.requestFocus();
        // Sixteen digits, neither 15 nor 18, give no birth date.
        sfzh.setText("1101051949123100");
        d.findViewById(R.id.dialog_dsrxx_name).requestFocus();
        assertEquals("", text(d, R.id.dialog_dsrxx_csrq));
        sfzh.requestFocus();
        // In an 18-character number, characters 7 to 14 hold 19491231, which fills the field as
        // 1949-12-31.
        sfzh.setText("11010519491231002X");
        d.findViewById(R.id.dialog_dsrxx_name).requestFocus();
        assertEquals("1949-12-31", text(d, R.id.dialog_dsrxx_csrq));
        d.findViewById(R.id.dialog_dsrxx_save).performClick();
        assertFalse(d.isShowing());
        assertEquals("1949-12-31", saved[0].getCsrq());
        // No nationality was picked, so the saved party keeps the default shown first in the
        // country list.
        assertEquals("中国（大陆）", saved[0].getGj());

        // built without a listener it just closes on save; an X where a 15-digit number's year goes gives no date
        DsrxxZrrDialog lone = new DsrxxZrrDialog(a);
        lone.show();
        type(lone, R.id.dialog_dsrxx_name, "李四");
        type(lone, R.id.dialog_dsrxx_lxdh, "13900000000");
        type(lone, R.id.dialog_dsrxx_dz, "成都市锦江区红星路1号");
        sfzh = lone.findViewById(R.id.dialog_dsrxx_sfzh);
        sfzh.requestFocus();
        // A 15-character number with X in place of its year digits gives no date, and save still
        // closes the dialog.
        sfzh.setText("110105X91231002");
        lone.findViewById(R.id.dialog_dsrxx_name).requestFocus();
        assertEquals("", text(lone, R.id.dialog_dsrxx_csrq));
        lone.findViewById(R.id.dialog_dsrxx_save).performClick();
        assertFalse(lone.isShowing());
    }

    /** Uploads a file through the field's button, 选择文件 and the picker's answer. */
    private static void upload(FragmentActivity a, View select, File file) {
        select.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.file).performClick();
        // Takes and removes the pending picker intent, so one upload must follow each launch of
        // the picker.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FileSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(file.getAbsolutePath());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
        // The latest dialog at this point is the one shown while uploading, and it closes when the
        // server answers.
        Wait.until("the upload of " + file, () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void uploadedMaterialsAreStoredAndListedInTheFilingXml() throws Exception {
        filing("21");
        SsclFragment f = host(new SsclFragment());
        View v = f.getView();
        FragmentActivity a = (FragmentActivity) f.getActivity();
        ((EditText) v.findViewById(R.id.sscl_edittext)).setText("请求判令被告偿还借款十万元。");
        assertFalse(f.save());
        assertEquals("必填项不能为空", ShadowToast.getTextOfLatestToast());

        File dir = Files.createTempDirectory("sscl").toFile();
        String[] names = {"qisuzhuang.pdf", "shenfenzheng.jpg", "jietiao.jpg", "weituoshu.pdf"};
        for (String n : names) {
            // Each file's content is its own name, so every upload has a distinct, non-empty body.
            Files.write(new File(dir, n).toPath(), n.getBytes("UTF-8"));
        }
        upload(a, v.findViewById(R.id.sscl_qsz_select), new File(dir, names[0]));
        upload(a, v.findViewById(R.id.sscl_dsrsfzm_select), new File(dir, names[1]));
        upload(a, v.findViewById(R.id.sscl_zjcl_select), new File(dir, names[2]));
        assertEquals(new File(dir, names[0]).getAbsolutePath(),
                ((EditText) v.findViewById(R.id.sscl_qsz_wjmc)).getText().toString());
        // Adds an extra material row whose file type is chosen from a drop-down before its file is
        // uploaded.
        v.findViewById(R.id.sscl_add).performClick();
        View row = ((LinearLayout) v.findViewById(R.id.sscl_layout)).getChildAt(0);
        DropDowns.tap(row.findViewById(R.id.sscl_item_wjlx));
        DropDowns.choose("授权委托书");
        upload(a, row.findViewById(R.id.sscl_item_select), new File(dir, names[3]));
        assertTrue(f.save());

        // start() builds the filing XML from everything saved so far, and the sscl element holds
        // the materials.
        Element sscl = DocumentHelper.parseText(new DataChangeToXml(RuntimeEnvironment.getApplication()).start())
                .getRootElement().element("sscl");
        assertEquals("请求判令被告偿还借款十万元。", sscl.elementText("sy"));
        // The three fixed boxes give types 01 to 03 in order, and the extra row gives 07 from its
        // chosen type.
        String[] types = {"01", "02", "03", "07"};
        List<Element> cls = sscl.elements("cl");
        assertEquals(4, cls.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(types[i] + " " + names[i], cls.get(i).attributeValue("lx") + " " + cls.get(i).attributeValue("mc"));
            // Each cl id must match an upload in the server's store that has the same file name.
            assertEquals(names[i], server.store.first("uploads", "id", cls.get(i).attributeValue("id")).get("name"));
        }
    }

    @Test
    public void aMaterialsFileWhoseUploadWentWithTheScreenIsChosenAgain() throws Exception {
        filing("21");
        // The controller is kept so the activity can be recreated later, as on a screen rotation.
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SsclFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        File dir = Files.createTempDirectory("sscl").toFile();
        int[] selects = {R.id.sscl_qsz_select, R.id.sscl_dsrsfzm_select, R.id.sscl_zjcl_select};
        for (int i = 0; i < 3; i++) {
            File file = new File(dir, "cl" + i + ".pdf");
            Files.write(file.toPath(), file.getName().getBytes("UTF-8"));
            upload(c.get(), c.get().findViewById(selects[i]), file);
        }
        // turned: the box shows the file again, but the server's id for it is gone
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated activity restores its own fragment instance, found by its container id.
        SsclFragment f = (SsclFragment) c.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(new File(dir, "cl0.pdf").getAbsolutePath(), ((EditText) f.getView().findViewById(R.id.sscl_qsz_wjmc)).getText().toString());
        ((EditText) f.getView().findViewById(R.id.sscl_edittext)).setText("请求判令被告偿还借款十万元。");
        assertFalse(f.save());
        assertEquals("请选择必要的文件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEnforcementBasisFilesComeBackInTheirOwnBoxes() throws Exception {
        filing("51");
        ZxyjFragment f = host(new ZxyjFragment());
        FragmentActivity a = (FragmentActivity) f.getActivity();
        View v = f.getView();
        ((EditText) v.findViewById(R.id.zxyj_mainedittext)).setText("申请强制执行。");
        // a pick that comes back without a path starts no upload and leaves nothing to wait for
        v.findViewById(R.id.zxyj_sqzxs_select).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.file).performClick();
        ArrayList<String> none = new ArrayList<>();
        // A single empty path stands for a pick that returned no file.
        none.add("");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", none));
        // No upload started, so no dialog is left showing to wait for.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        int[] selects = {R.id.zxyj_sqzxs_select, R.id.zxyj_dsrsfzm_select, R.id.zxyj_sxcpaj_select, R.id.zxyj_zxxscl_select};
        int[] boxes = {R.id.zxyj_sqzxs_wjmc, R.id.zxyj_dsrsfzm_wjmc, R.id.zxyj_sxcpaj_wjmc, R.id.zxyj_zxxscl_wjmc};
        File dir = Files.createTempDirectory("zxyj").toFile();
        for (int i = 0; i < 4; i++) {
            File file = new File(dir, "zxyj" + i + ".pdf");
            Files.write(file.toPath(), file.getName().getBytes("UTF-8"));
            upload(a, v.findViewById(selects[i]), file);
        }
        assertTrue(f.save());
        // the step opened anew reads each stored file back into its own box
        View again = host(new ZxyjFragment()).getView();
        for (int i = 0; i < 4; i++) {
            assertEquals(new File(dir, "zxyj" + i + ".pdf").getAbsolutePath(),
                    ((EditText) again.findViewById(boxes[i])).getText().toString());
        }
    }

    @Test
    public void aPartyAndAnAgentSavedThroughTheirDialogsComeOutInTheFilingXml() throws Exception {
        filing("21");
        DsrxxFragment parties = host(new DsrxxFragment());
        // the applicant stands as the first plaintiff; a company is added as the defendant
        DropDowns.tap(parties.getView().findViewById(R.id.dsrxx_bg));
        DropDowns.choose("法人");
        parties.getView().findViewById(R.id.dsrxx_bg_zj).performClick();
        Dialog fr = ShadowDialog.getLatestDialog();
        type(fr, R.id.dialog_dsrxx_name, "四川某某建设有限公司");
        type(fr, R.id.dialog_dsrxx_dz, "成都市高新区天府大道100号");
        type(fr, R.id.dialog_dsrxx_lxdh, "028-88888888");
        type(fr, R.id.dialog_dsrxx_fddbr, "王五");
        // The representative's ID type is required and picked from its own drop-down.
        DropDowns.tap(fr.findViewById(R.id.dialog_dsrxx_dbrzjzl));
        DropDowns.choose("居民身份证");
        fr.findViewById(R.id.dialog_dsrxx_save).performClick();
        LinearLayout bgRows = parties.getView().findViewById(R.id.dsrxx_bglayout);
        assertEquals(1, bgRows.getChildCount());
        // a delete called off keeps the company; a person edited, then deleted, is gone
        bgRows.getChildAt(0).findViewById(R.id.dsr_delete).performClick();
        // Cancelling the delete dialog leaves the row in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        DropDowns.tap(parties.getView().findViewById(R.id.dsrxx_bg));
        DropDowns.choose("自然人");
        parties.getView().findViewById(R.id.dsrxx_bg_zj).performClick();
        Dialog p = ShadowDialog.getLatestDialog();
        type(p, R.id.dialog_dsrxx_name, "王芳");
        type(p, R.id.dialog_dsrxx_lxdh, "13900000009");
        type(p, R.id.dialog_dsrxx_dz, "成都市武侯区人民南路4号");
        p.findViewById(R.id.dialog_dsrxx_save).performClick();
        // The new person is the second row, after the company at index 0.
        View row = bgRows.getChildAt(1);
        row.findViewById(R.id.dsr_update).performClick();
        p = ShadowDialog.getLatestDialog();
        type(p, R.id.dialog_dsrxx_name, "王芳芳");
        p.findViewById(R.id.dialog_dsrxx_save).performClick();
        // Reopening the dialog shows the edit was stored, and dismissing it without saving leaves
        // the stored value unchanged.
        row.findViewById(R.id.dsr_update).performClick();
        assertEquals("王芳芳", text(ShadowDialog.getLatestDialog(), R.id.dialog_dsrxx_name));
        ShadowDialog.getLatestDialog().dismiss();
        row.findViewById(R.id.dsr_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(1, bgRows.getChildCount());

        // the plaintiff has no address yet: saving opens the plaintiff's dialog
        assertFalse(parties.save());
        assertEquals("原告地址不能为空，请添加", ShadowToast.getTextOfLatestToast());
        Dialog yg = ShadowDialog.getLatestDialog();
        type(yg, R.id.dialog_dsrxx_dz, "成都市锦江区红星路1号");
        yg.findViewById(R.id.dialog_dsrxx_save).performClick();
        assertTrue(parties.save());

        DlrxxFragment agents = host(new DlrxxFragment());
        agents.getView().findViewById(R.id.dlr_add).performClick();
        Dialog dlr = ShadowDialog.getLatestDialog();
        DropDowns.tap(dlr.findViewById(R.id.dlr_lx));
        DropDowns.choose("律师");
        DropDowns.tap(dlr.findViewById(R.id.dlr_dldsr));
        // The agent's party is chosen from the parties saved in the step before.
        DropDowns.choose("张三");
        type(dlr, R.id.dlr_ssdlrxm, "赵六");
        type(dlr, R.id.dlr_dwmc, "四川某某律师事务所");
        type(dlr, R.id.dlr_lxdh, "13700000000");
        type(dlr, R.id.dlr_zjhm, "510104198001010011");
        dlr.findViewById(R.id.dlr_save).performClick();
        assertTrue(agents.save());

        Element xml = DocumentHelper.parseText(new DataChangeToXml(RuntimeEnvironment.getApplication()).start()).getRootElement();
        assertEquals("900202", xml.elementText("sqay"));
        assertEquals("510104", xml.elementText("slfy"));
        // The plaintiff's codes, ID number, birth date and address all come from the preferences
        // and the saved dialog.
        assertEquals("09_01001-1|09_03207-1|11010519491231002X|19491231|156|01|1|13|成都市锦江区红星路1号",
                fields(xml.element("dsr"), "张三", "lx", "ssdw", "sfz", "csrq", "gj", "mz", "xb", "zzmm", "dz"));
        assertEquals("09_01001-2|09_03207-2|王五|111",
                fields(xml.element("dsr"), "四川某某建设有限公司", "lx", "ssdw", "fddbr", "dbrzjzl"));
        assertEquals("1|张三|111|510104198001010011|四川某某律师事务所",
                fields(xml.element("dlr"), "赵六", "lx", "dldsr", "zjzl", "zjhm", "dw"));
        // The deleted person is absent, so fields() returns its "is missing" text instead of
        // failing.
        assertEquals("王芳芳 is missing", fields(xml.element("dsr"), "王芳芳"));

        // the agent edited, then deleted: none is kept or sent
        View agent = ((LinearLayout) agents.getView().findViewById(R.id.dlrlayout)).getChildAt(0);
        agent.findViewById(R.id.dlr_update).performClick();
        dlr = ShadowDialog.getLatestDialog();
        type(dlr, R.id.dlr_ssdlrxm, "赵七");
        dlr.findViewById(R.id.dlr_save).performClick();
        assertEquals("张三|赵七", ((TextView) agent.findViewById(R.id.dlr_dldsr)).getText() + "|"
                + ((TextView) agent.findViewById(R.id.dlr_ssdlrxm)).getText());
        agent.findViewById(R.id.dlr_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(agents.save());
        xml = DocumentHelper.parseText(new DataChangeToXml(RuntimeEnvironment.getApplication()).start()).getRootElement();
        // With its only agent deleted, the XML has no dlr element at all.
        assertEquals(null, xml.element("dlr"));

        // built without a listener the agent's dialog just closes on save
        DlrxxDialog lone = new DlrxxDialog(agents.getActivity());
        lone.show();
        DropDowns.tap(lone.findViewById(R.id.dlr_lx));
        DropDowns.choose("律师");
        DropDowns.tap(lone.findViewById(R.id.dlr_dldsr));
        DropDowns.choose("张三");
        type(lone, R.id.dlr_ssdlrxm, "赵六");
        type(lone, R.id.dlr_lxdh, "13700000000");
        lone.findViewById(R.id.dlr_save).performClick();
        assertFalse(lone.isShowing());
    }

    /** The named person's fields, joined by '|'. */
    private static String fields(Element list, String xm, String... names) {
        // Returns the named fields of the first person whose xm matches, so with no names given a
        // match yields an empty string. With no match it returns a message instead of throwing, so
        // a failed assertion shows who is absent.
        for (Element person : list.elements("person")) {
            if (xm.equals(person.elementText("xm"))) {
                StringBuilder b = new StringBuilder();
                for (String n : names) {
                    b.append(b.length() == 0 ? "" : "|").append(person.elementText(n));
                }
                return b.toString();
            }
        }
        return xm + " is missing";
    }
}
