/*
 * Robolectric tests of a case's service screens run against a court server that is started once
 * for the class, and each test begins from a logged-in account whose two cases the @Before method
 * writes to the local database. Each test builds an activity and clicks through its views. It then
 * polls with Wait.until for the asynchronous outcome, shown in a view, in the latest toast, or in
 * a row of the server's in-memory store. The helpers pickCase, choose, act and texts read the
 * latest popup, dialog or started activity, so each must be called right after the action that
 * opens it. One test stops the server and always starts a new one in a finally block, so the tests
 * after it still find a running server.
 */
package com.lanbenex.susong.wdaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.R;
import com.lanbenex.susong.Wait;
import com.lanbenex.susong.djcl.DjclActivitiy;
import com.lanbenex.susong.lyfg.LyfgActivitiy;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.wslq.WslqActivitiy;

import court.CourtServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A case's services (detail, 递交材料, 领取文书, 留言法官) for zhangsan, logged in, against the stand-in. */
@RunWith(AppTestRunner.class)
public class CaseServicesTest {
    private static CourtServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any activity is built, because the screens send their requests to it as
        // soon as they are set up.
        server = CourtServer.startForTests();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** what a login of zhangsan stores: the account in the preferences, the cases in the database */
    @Before
    public void login() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the activity built next in the test already reads the
        // logged-in account.
        app.getSharedPreferences("susong", Context.MODE_PRIVATE).edit().putString("xyyhdm", "zhangsan")
                .putString("yhkl", "abc123").putString("yhxm", "张三").putString("yhsjh", "13800000001")
                .putString("loginType", "zh").putBoolean("isLogin", true).putBoolean("isAjLogin", true).commit();
        ArrayList<HashMap<String, Object>> cases = new ArrayList<>();
        // The order of the two cases matters: pickCase index 0 later resolves to the first case
        // number and index 1 to the second, as the list assertions show.
        for (String[] c : new String[][]{{"20260001", "(2026)川0104民初101号", "8812"}, {"20260002", "(2026)川0104民初102号", "3307"}}) {
            HashMap<String, Object> m = new HashMap<>();
            m.put("ajlsh", c[0]);
            m.put("ajh", c[1]);
            m.put("cxmm", c[2]);
            m.put("sqrxh", "1");
            m.put("isyz", "1");
            m.put("sfjb", "0");
            cases.add(m);
        }
        DBManager db = new DBManager(app);
        // Clearing first keeps the rows of earlier tests from piling up as duplicates, since this
        // runs before every test.
        db.deleteYyajAll();
        db.addYyaj(cases);
        db.closeDB();
    }

    @Test
    public void caseDetailShowsTheCaseItsDocumentAndOpensItsServices() throws Exception {
        // setup() runs the activity through create, start and resume, and the ajlsh extra picks
        // the first stored case for the detail screen.
        Activity a = Robolectric.buildActivity(AjdetailActivity.class, new Intent().putExtra("ajlsh", "20260001")).setup().get();
        ViewGroup info = a.findViewById(R.id.ajxx_layout);
        // The details arrive asynchronously, so the layout is empty until the response fills it
        // and must not be read before then.
        Wait.until("the case's details", () -> info.getChildCount() > 0);
        // texts() appends '|' after every visible TextView, which is why each label and its value
        // show up as separate '|'-ended pieces.
        assertTrue(texts(info).contains("案号:|(2026)川0104民初101号|"));
        assertTrue(texts(info).contains("受理通知书.txt"));

        // The tabs switch content by visibility: the party tab shows its layout and sets the case
        // info to GONE, so texts() on the info layout would now return nothing.
        a.findViewById(R.id.dsr).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.dsrxx_layout).getVisibility());
        assertEquals(View.GONE, info.getVisibility());
        assertTrue(texts(a.findViewById(R.id.dsrxx_layout)).contains("姓名:|成都某商贸有限公司|"));
        a.findViewById(R.id.ajlc).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.dsrxx_layout).getVisibility());
        ViewGroup flow = a.findViewById(R.id.ajlc_layout);
        // The flow tab holds one child per stage, and the first two stages are checked by their
        // leading texts only.
        assertEquals(2, flow.getChildCount());
        assertTrue(texts(flow).startsWith("立案|经办人：|立案庭|状态：|结|期限：|7天|"));
        assertTrue(texts(flow.getChildAt(1)).startsWith("审理|经办人：|王法官|状态：|办理中|"));
        a.findViewById(R.id.ajxx).performClick();

        // The download button opens a confirmation dialog, and only its ok button starts the
        // transfer.
        info.findViewById(R.id.download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        File got = new File(com.lanbenex.susong.util.FileUtils.getDownloadDir(), "受理通知书.txt");
        // The toast carries the absolute path of the saved file, so the whole message is compared
        // rather than a prefix.
        Wait.until("the document's download", () -> ("文件已保存到：" + got.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
        // The saved copy must equal the server's fixture file byte for byte, compared as UTF-8
        // text.
        assertEquals(new String(Files.readAllBytes(new File("stubs/court/data/files/20260001_tzs.txt").toPath()), "UTF-8"),
                new String(Files.readAllBytes(got.toPath()), "UTF-8"));

        a.findViewById(R.id.function).performClick();
        // The service menu is a popup window, not a dialog, so it is reached through the
        // application's latest popup and its content view's ListView.
        ListView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        assertEquals(3, grid.getAdapter().getCount());
        Class<?>[] screens = {LyfgActivitiy.class, DjclActivitiy.class, WslqActivitiy.class};
        String[] labels = {"留言法官", "递交材料", "领取文书"};
        for (int i = 0; i < 3; i++) {
            assertTrue(texts(grid.getAdapter().getView(i, null, grid)).contains(labels[i]));
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the activity started by its own click.
            grid.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void materialWithAnUploadedFileIsSubmittedListedAndShown() throws Exception {
        Activity a = Robolectric.buildActivity(DjclActivitiy.class).setup().get();
        a.findViewById(R.id.xj).performClick();
        // Index 1 picks the second stored case, which the listed row later shows as its case
        // number.
        pickCase(a, 1);
        a.findViewById(R.id.cllx).performClick();
        // A ProgressDialog is itself an AlertDialog, so it is excluded here to wait past the
        // loading dialog for the list of material types.
        Wait.until("the material types", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // clickOnItem(2) chooses the third entry, and the field then shows that type's name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("证据材料", ((TextView) a.findViewById(R.id.cllx)).getText().toString());
        a.findViewById(R.id.tianjia).performClick();
        // The file button in the add dialog launches the file picker, which choose() then answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.file).performClick();
        ViewGroup files = a.findViewById(R.id.fujian_layout);
        choose(a, file("借条照片.pdf", "借条"));
        // A row is added to the attachment layout only once the upload succeeds, so one child
        // means one uploaded file.
        Wait.until("the upload", () -> files.getChildCount() == 1);
        ((EditText) a.findViewById(R.id.beiz)).setText("借条原件照片");
        a.findViewById(R.id.submit).performClick();
        Wait.until("the submit", () -> "材料递交成功，您提交的材料已上传至承办法官案件系统".equals(ShadowToast.getTextOfLatestToast()));

        ListView list = a.findViewById(R.id.listview);
        Wait.until("the list", () -> list.getAdapter().getCount() == 1);
        // The submission date in the row is today's, so the expected text is built from
        // LocalDate.now() rather than fixed.
        assertEquals("案号:(2026)川0104民初102号|递交日期:" + java.time.LocalDate.now() + "|材料名称:借条照片.pdf|",
                texts(list.getAdapter().getView(0, null, list)));
        list.performItemClick(null, 0, 0);
        // The item click posts its work to the main looper, which must run before the detail
        // fields can start filling.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView name = a.findViewById(R.id.clmc);
        Wait.until("the material's detail", () -> name.getText().length() > 0);
        assertEquals("借条照片.pdf", name.getText().toString());
        assertEquals("王法官", ((TextView) a.findViewById(R.id.jsr)).getText().toString());
        assertEquals("借条原件照片", ((TextView) a.findViewById(R.id.bz)).getText().toString());
    }

    @Test
    public void materialWithoutACaseNumberIsRefused() {
        Activity a = Robolectric.buildActivity(DjclActivitiy.class).setup().get();
        a.findViewById(R.id.xj).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No case was picked, so the check fails on the spot and the toast can be read without
        // waiting.
        a.findViewById(R.id.submit).performClick();
        assertEquals("案号不能为空,请选择案件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUploadTheServerRefusesShowsItsMessage() throws Exception {
        Activity a = Robolectric.buildActivity(DjclActivitiy.class).setup().get();
        a.findViewById(R.id.xj).performClick();
        pickCase(a, 0);
        a.findViewById(R.id.tianjia).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.file).performClick();
        // The file has no content, and the server answers the upload with its own refusal message.
        choose(a, file("空白.pdf", ""));
        // The in-progress toast shows first, so the wait is for any toast after it, and that one
        // must be the server's message.
        Wait.until("the refusal", () -> !"文件正在上传，请稍候……".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有收到文件", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.fujian_layout)).getChildCount());
    }

    @Test
    public void documentsAreSignedForThenShownSignedAndRead() throws Exception {
        // qszt "0" marks the document as unsigned, and the test later reads doc itself, so the
        // assertion on qszt holds only if the store keeps this same map object.
        Map<String, String> doc = row("yhm", "zhangsan", "lsh", "20260002", "wsxh", "7", "ah", "(2026)川0104民初102号",
                "bt", "民事判决书", "wsmc", "民事判决书.txt", "fsrxm", "王法官", "xzsj", "2026-06-01 10:00:00",
                "url", "http://203.0.113.10:8090/mmp/webapp/file/20260003_cpws.txt", "qszt", "0");
        Map<String, String> doc2 = row("yhm", "zhangsan", "lsh", "20260002", "wsxh", "8", "ah", "(2026)川0104民初102号",
                "bt", "受理通知书", "wsmc", "受理通知书.txt", "fsrxm", "王法官", "xzsj", "2026-06-02 10:00:00",
                "url", "http://203.0.113.10:8090/mmp/webapp/file/20260001_tzs.txt", "qszt", "0");
        server.store.add("documents", doc);
        server.store.add("documents", doc2);
        Activity a = Robolectric.buildActivity(WslqActivitiy.class).setup().get();
        ListView list = a.findViewById(R.id.listview);
        // Both documents belong to one case and show as a single group row, while the toast counts
        // the two documents separately.
        Wait.until("the documents to sign for", () -> list.getAdapter().getCount() == 1);
        assertEquals("您有2份文书待签收，请及时签收！", ShadowToast.getTextOfLatestToast());
        assertEquals("案号:(2026)川0104民初102号|", texts(list.getAdapter().getView(0, null, list)));
        // Clicking the group row expands it, placing its documents at positions 1 and up after the
        // group.
        list.performItemClick(null, 0, 0);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("案号:(2026)川0104民初102号|民事判决书|送达时间:2026-06-01 10:00:00|送达人:王法官|", texts(row));
        act(row);
        Wait.until("the signature", () -> "您有1份文书待签收，请及时签收！".equals(ShadowToast.getTextOfLatestToast()));
        // Read straight from the map added to the store, which the signature request changed on
        // the server.
        assertEquals("1", doc.get("qszt"));
        // the second document, on the same screen, is signed as itself
        list.performItemClick(null, 0, 0);
        act(list.getAdapter().getView(1, null, list));
        Wait.until("the second answer", () -> !"您有1份文书待签收，请及时签收！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", doc2.get("qszt"));
        // With both signed, the pending list's refresh leaves no groups at all.
        Wait.until("the refreshed list", () -> list.getAdapter().getCount() == 0);

        // The yq tab lists signed documents, whose rows carry a download icon in place of the sign
        // action.
        a.findViewById(R.id.yq).performClick();
        Wait.until("the signed documents", () -> list.getAdapter().getCount() == 2);
        // Expanding the group at position 1 puts its documents at positions 2 and 3, which the
        // loop below downloads in that order.
        list.performItemClick(null, 1, 1);
        row = list.getAdapter().getView(2, null, list);
        assertEquals("民事判决书", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(R.mipmap.icon_download, shadowOf(((android.widget.ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        for (int i = 0; i < 2; i++) {
            act(list.getAdapter().getView(2 + i, null, list));
            File got = new File(com.lanbenex.susong.util.FileUtils.getDownloadDir(), i == 0 ? "民事判决书.txt" : "受理通知书.txt");
            Wait.until("the document's download", () -> ("文件已保存到：" + got.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(new String(Files.readAllBytes(new File("stubs/court/data/files/" + (i == 0 ? "20260003_cpws.txt" : "20260001_tzs.txt")).toPath()), "UTF-8"),
                    new String(Files.readAllBytes(got.toPath()), "UTF-8"));
        }
        // one more, signed for elsewhere before the user signs it here: the server's refusal is shown
        Map<String, String> doc3 = new LinkedHashMap<>(doc2);
        doc3.put("wsxh", "9");
        doc3.put("qszt", "0");
        server.store.add("documents", doc3);
        a.findViewById(R.id.dq).performClick();
        Wait.until("the new document", () -> list.getAdapter().getCount() == 1);
        // Marking it signed only after the list has loaded makes the client's signature request
        // meet a document the server already counts as signed.
        doc3.put("qszt", "1");
        list.performItemClick(null, 0, 0);
        act(list.getAdapter().getView(1, null, list));
        Wait.until("the refusal", () -> "该文书已签收".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aListWhoseRequestFailsEndsThatRequest() throws Exception {
        // With no server, the first refresh of every list fails, and the loop checks each screen's
        // header text for the failure.
        server.stop();
        try {
            for (Class<? extends Activity> screen : Arrays.asList(DjclActivitiy.class, LyfgActivitiy.class, WslqActivitiy.class)) {
                ViewGroup pull = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.refresh_view);
                Wait.until(screen.getSimpleName() + "'s failed refresh", () -> "刷新失败".equals(bar(pull, 1)));
            }
        } finally {
            // Restarted in finally so that a failed wait still leaves a running server for the
            // tests that follow.
            server = CourtServer.startForTests();
        }
        // Eleven unsigned documents, each with its own wsxh, are added before the screen opens, so
        // its first refresh succeeds with rows to act on.
        for (int i = 0; i < 11; i++) {
            server.store.add("documents", row("yhm", "zhangsan", "lsh", "20260002", "wsxh", "" + (20 + i),
                    "ah", "(2026)川0104民初102号", "bt", "通知书" + i, "qszt", "0"));
        }
        Activity a = Robolectric.buildActivity(WslqActivitiy.class).setup().get();
        ViewGroup pull = a.findViewById(R.id.refresh_view);
        Wait.until("the first page", () -> "刷新成功".equals(bar(pull, 1)));
        // Stopped after the first page, so both the load-more below and the signature must fail.
        server.stop();
        try {
            // a pull up over the list's end
            for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 370}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
                // The touch goes down at y 400, moves to 370 and then 100, and lifts at 100, an
                // upward drag of 300 pixels at x 100.
                pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
            }
            Wait.until("the failed load-more", () -> "加载失败".equals(bar(pull, 2)));
            // and a signature that cannot reach the court
            ListView list = a.findViewById(R.id.listview);
            // The rows loaded before the stop are still shown, so the first group can be expanded
            // and its first document signed.
            list.performItemClick(null, 0, 0);
            act(list.getAdapter().getView(1, null, list));
            Wait.until("the failed signature", () -> "请求失败！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server = CourtServer.startForTests();
        }
    }

    /** the text of the pull-to-refresh layout's header (1) or footer (2) */
    private static String bar(ViewGroup pull, int i) {
        // The child is cast straight to TextView, so a layout whose header or footer is not at
        // that index fails with a ClassCastException.
        return ((TextView) pull.getChildAt(i)).getText().toString();
    }

    /** taps a document's icon and confirms the dialog it opens */
    private static void act(View row) {
        // Both sign and download rows use the same two steps, an icon tap and then the dialog's ok
        // button.
        row.findViewById(R.id.image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    @Test
    public void messagesShowTheJudgesReplyAndANewOneIsSentWithAnAttachment() throws Exception {
        // The message has a reply, so its detail screen has reply fields to fill.
        server.store.add("messages", row("yhm", "zhangsan", "lsh", "20260002", "xh", "8", "fydm", "510104",
                "ah", "(2026)川0104民初102号", "sqrmc", "张三", "sqrxh", "1", "sqrq", "2026-06-02", "yynr", "借条原件何时提交？",
                "zt", "已答复", "dfr", "王法官", "dfrq", "2026-06-03", "hfnr", "请于开庭时携带原件"));
        Activity a = Robolectric.buildActivity(LyfgActivitiy.class).setup().get();
        ListView list = a.findViewById(R.id.listview);
        Wait.until("the messages", () -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView reply = a.findViewById(R.id.dfnr);
        // The reply field starts with the five-character label 答复内容:, so a length above 5 means
        // the reply text itself has arrived.
        Wait.until("the reply", () -> reply.getText().length() > 5);
        assertEquals("答复内容:请于开庭时携带原件", reply.getText().toString());
        assertEquals("答复人:王法官", ((TextView) a.findViewById(R.id.dfr)).getText().toString());

        a.findViewById(R.id.xj).performClick();
        pickCase(a, 0);
        ((EditText) a.findViewById(R.id.beiz)).setText("请问何时开庭？");
        // Unlike the material screen, the add button here launches the file picker directly,
        // without a choose-a-source dialog in between.
        a.findViewById(R.id.tianjia).performClick();
        ViewGroup files = a.findViewById(R.id.fujian_layout);
        choose(a, file("委托书.pdf", "委托书"));
        Wait.until("the upload", () -> files.getChildCount() == 1);
        a.findViewById(R.id.submit).performClick();
        Wait.until("the message sent", () -> "登记成功".equals(ShadowToast.getTextOfLatestToast()));
        ListView again = a.findViewById(R.id.listview);
        // After a successful send the list refreshes and the new message appears first, as row 0
        // is checked below.
        Wait.until("the list", () -> again.getAdapter().getCount() == 3);
        assertEquals("案号:(2026)川0104民初101号|留言日期:" + java.time.LocalDate.now() + "|留言内容:请问何时开庭？|",
                texts(again.getAdapter().getView(0, null, again)));
        // The last row of the messages table is the one this send created, and it carries the
        // attachment's name.
        Map<String, String> sent = server.store.table("messages").get(server.store.table("messages").size() - 1);
        assertEquals("zhangsan", sent.get("yhm"));
        assertEquals("委托书.pdf", sent.get("fjmc"));
    }

    /** touches the case number field and picks a case from its drop-down */
    private static void pickCase(Activity a, int index) {
        // Pending main-looper work runs first, so the case field is ready before it is touched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The field opens its drop-down on a touch ACTION_UP, not on a click, so a raw event at
        // 0,0 is dispatched.
        a.findViewById(R.id.ah).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ListView cases = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        cases.performItemClick(null, index, index);
    }

    /** answers the file picker that the screen started with the file */
    private static void choose(Activity a, File f) {
        // Consumes the started intent, so exactly one picker launch must be pending when this is
        // called.
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals("com.lanbenex.fileselector.FileSelectorActivity", picker.getComponent().getClassName());
        // The picker answer is a "result" string list holding the one chosen path.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(f.getPath()))));
    }

    private static File file(String name, String text) throws Exception {
        // Each file gets its own new temporary directory, so tests can reuse a file name without
        // clashing while keeping that name exact.
        File dir = Files.createTempDirectory("upload").toFile();
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        // Keys and values alternate, so an odd number of arguments throws
        // ArrayIndexOutOfBoundsException. The LinkedHashMap keeps insertion order.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** the texts of the visible TextViews under a view, each followed by '|' */
    private static String texts(View v) {
        // A hidden subtree adds nothing, which is how the tab tests tell a GONE layout from a
        // shown one.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            // Any TextView, including EditText and Button subclasses, ends the descent, and its
            // own text is taken whole.
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
