/*
 * Robolectric tests that drive the welcome screen, the home wheel and the login dialogs against a
 * court server started once for the class. They check started intents, toasts, dialogs,
 * preferences and the local database. Tests edit shared server rows (versions, bindings, messages,
 * accounts) and put them back in finally blocks, because every test in the class sees the same
 * store. Waits go through Wait.until, which idles the main looper while the app's own threads talk
 * to the server. The wheel helpers read MyLunPanView's private fields by reflection and draw the
 * wheel before reading an item's square.
 */
package com.lanbenex.susong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanbenex.susong.entity.LunPanItem;
import com.lanbenex.susong.ktgg.KtggListActivity;
import com.lanbenex.susong.util.Code;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.FileUtils;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.LoginDialog;
import com.lanbenex.susong.view.MyLunPanView;
import com.lanbenex.susong.view.YzAnjianDialog;
import com.lanbenex.susong.wdaj.AddAjDialog;
import com.lanbenex.susong.wdaj.AjdetailActivity;
import com.lanbenex.susong.wdaj.JcbdDialog;
import com.lanbenex.susong.wdaj.WdajActivity;

import court.CourtServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The start, the update, the home wheel and the login, against the court server's stand-in. */
@RunWith(AppTestRunner.class)
public class StartAndHomeTest {
    /**
     * Started before the first test and stopped after the last; tests that change its store must
     * restore it.
     */
    private static CourtServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourtServer.startForTests();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the lambda keeps it in a
     * one-element array to hand it back once the wait ends.
     */
    private Intent nextStarted() {
        Intent[] next = new Intent[1];
        Wait.until("a started screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void launchLoadsConfigurationAndBaseTablesThenOpensHome() {
        // setup() runs create, start and resume, but the welcome screen loads on other threads, so
        // the next screen is waited for instead of read at once.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The banner addresses kept in preferences must include the gallery image from the loaded
        // configuration.
        assertTrue(new SharedPreferencesService(app).lbtAddress().contains("http://203.0.113.10:8090/mmp/webapp/file/gallery1.png"));
        DBManager4Init db = new DBManager4Init(app);
        // Proves the court table was loaded: a court code resolves to its court name from the
        // readable database.
        assertEquals("成都市锦江区人民法院", db.getFydcByFydm("510104", db.getRDb()));
    }

    @Test
    public void aFailedTableLoadOffersARetryThatLoadsIt() {
        // Removing every FYDM configuration row makes the base table load fail; the same row
        // objects are kept so they can be put back.
        List<Map<String, String>> courts = server.store.find("configdata", "fl", "FYDM");
        server.store.table("configdata").removeAll(courts);
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            Wait.until("the retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("加载系统基础数据失败，是否重新获取？", shadowOf(retry).getMessage().toString());
            // The rows return before the retry is clicked, so the retried load succeeds and the
            // home screen opens.
            server.store.table("configdata").addAll(courts);
            retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            // Puts the rows back if the test failed before the retry did; containsAll keeps them
            // from being added twice.
            if (!server.store.table("configdata").containsAll(courts)) {
                server.store.table("configdata").addAll(courts);
            }
        }
    }

    @Test
    public void aNewerVersionIsDownloadedAndOpenedForInstall() throws Exception {
        // The app's version row is changed in place in the store; the finally block restores its
        // version and empty url for the other tests.
        Map<String, String> version = server.store.first("apps", "app", "诉讼服务");
        byte[] apk = "new version of the app".getBytes("UTF-8");
        // The package is written into the server's file directory so the url below serves exactly
        // these bytes, which are later compared with the downloaded copy.
        Files.write(new File(server.store.files(), "susong-2.0.apk").toPath(), apk);
        version.put("app_version", "V2.0");
        version.put("url", "http://203.0.113.10:8090/mmp/webapp/file/susong-2.0.apk");
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            Wait.until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("软件更新", shadowOf(update).getTitle().toString());
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Accepting the update downloads the package and starts an intent with the
            // package-archive type.
            Intent install = nextStarted();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(apk, Files.readAllBytes(new File(FileUtils.getDownloadDir(), "susong-2.0.apk").toPath()));
        } finally {
            version.put("app_version", "V1.0");
            version.put("url", "");
        }
    }

    @Test
    public void aTenthMinorReleaseIsNewerThanTheNinth() {
        Map<String, String> version = server.store.first("apps", "app", "诉讼服务");
        // The static local version outlives this test, so it is saved here and restored in
        // finally.
        String local = MyApplication.localVersion;
        MyApplication.localVersion = "V1.9";
        version.put("app_version", "V1.10");
        version.put("url", "http://203.0.113.10:8090/mmp/webapp/file/susong-1.10.apk");
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            Wait.until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("软件更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            MyApplication.localVersion = local;
            version.put("app_version", "V1.0");
            version.put("url", "");
        }
    }

    private static List<String> names(MyLunPanView wheel) {
        List<String> names = new ArrayList<>();
        for (LunPanItem item : items(wheel)) {
            names.add(item.getName());
        }
        return names;
    }

    private static List<LunPanItem> items(MyLunPanView wheel) {
        // Returns the wheel's private item list itself, not a copy, so its items carry whatever
        // the latest draw set.
        return ReflectionHelpers.getField(wheel, "itemList");
    }

    /** taps an item where the wheel draws it */
    private static void tap(MyLunPanView wheel, String name) {
        // createBitmap rejects a zero width or height, which the wheel has before layout, so the
        // bitmap is at least 1 by 1; drawing places the items before their squares are read.
        wheel.draw(new Canvas(Bitmap.createBitmap(Math.max(1, wheel.getWidth()), Math.max(1, wheel.getHeight()), Bitmap.Config.ARGB_8888)));
        for (LunPanItem item : items(wheel)) {
            if (item.getName().equals(name)) {
                RectF r = item.getSquare();
                // Touches the square's centre moved 50 left and 100 up: a square spanning 100 to
                // 200 in x and 300 to 400 in y gives a touch at (100, 250).
                float x = (r.left + r.right) / 2 - 50;
                float y = (r.top + r.bottom) / 2 - 100;
                long t = SystemClock.uptimeMillis();
                // Down and up at the same point with no move between them, the up 50 ms later, so
                // the wheel sees a tap and not a drag.
                wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        // Reached only when no item has the name, for example when the tab shows other items than
        // expected.
        throw new AssertionError("no item " + name + " on the wheel");
    }

    private static void touch(MyLunPanView wheel, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** where the wheel draws an item now */
    private static RectF square(MyLunPanView wheel, String name) {
        wheel.draw(new Canvas(Bitmap.createBitmap(Math.max(1, wheel.getWidth()), Math.max(1, wheel.getHeight()), Bitmap.Config.ARGB_8888)));
        for (LunPanItem item : items(wheel)) {
            if (item.getName().equals(name)) {
                // Copied, so a later draw that moves the item cannot change the rectangle
                // returned.
                return new RectF(item.getSquare());
            }
        }
        throw new AssertionError("no item " + name + " on the wheel");
    }

    @Test
    public void aDraggedWheelStaysWhereTheDragLeftIt() {
        MyLunPanView wheel = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.lunpan);
        // The drag runs from half a radius left of the centre to half a radius below it: with the
        // centre at (300, 300) and radius 200, from (200, 300) to (300, 400).
        float x = ReflectionHelpers.getField(wheel, "centerX");
        float y = ReflectionHelpers.getField(wheel, "centerY");
        float r = ReflectionHelpers.<Float>getField(wheel, "radius") / 2;
        RectF before = square(wheel, "开庭公告");
        touch(wheel, MotionEvent.ACTION_DOWN, x - r, y);
        touch(wheel, MotionEvent.ACTION_MOVE, x, y + r);
        RectF dragged = square(wheel, "开庭公告");
        // The item has already moved while the finger is still down.
        assertNotEquals(before, dragged);
        touch(wheel, MotionEvent.ACTION_UP, x, y + r);
        // lastAngle turns non-zero once the wheel keeps the drag; the square must then equal the
        // dragged one, so the wheel neither springs back nor keeps turning.
        Wait.until("the drag kept", () -> ReflectionHelpers.<Double>getField(wheel, "lastAngle") != 0);
        assertEquals(dragged, square(wheel, "开庭公告"));
    }

    @Test
    public void eachTabShowsItsItemsAndAnItemOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyLunPanView wheel = main.findViewById(R.id.lunpan);
        // Compared as lists, so the items must also be in this order.
        assertEquals(List.of("审务公开", "执行公开", "开庭公告", "裁判文书", "公众查询"), names(wheel));
        tap(wheel, "开庭公告");
        assertEquals(KtggListActivity.class.getName(), nextStarted().getComponent().getClassName());
        ((RadioButton) main.findViewById(R.id.bt_sszn)).setChecked(true);
        // a touch before the new items are drawn opens nothing
        touch(wheel, MotionEvent.ACTION_DOWN, 10, 10);
        // getNextStartedActivity gives null when nothing new was queued, since nextStarted already
        // took the earlier intent.
        touch(wheel, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("法院简介", "诉讼须知", "文书模板", "办事指南", "智能法律咨询"), names(wheel));
        tap(wheel, "智能法律咨询");
        Intent znfy = nextStarted();
        assertEquals("com.lanbenex.susong.znfyzx.ZnfvzxActivity", znfy.getComponent().getClassName());
        assertEquals("智能法律咨询", znfy.getStringExtra("title"));
        main.findViewById(R.id.more).performClick();
        assertEquals(GerenActivity.class.getName(), nextStarted().getComponent().getClassName());
        ((RadioButton) main.findViewById(R.id.bt_wsla)).setChecked(true);
        assertEquals(List.of("网上立案", "计算工具", "立案进度"), names(wheel));
        ((RadioButton) main.findViewById(R.id.bt_wdaj)).setChecked(true);
        assertEquals(List.of("递交材料", "领取文书", "留言法官", "案件列表"), names(wheel));
        // not logged in: the login dialog instead of the screen
        tap(wheel, "案件列表");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Opens the login dialog from the home screen's login button, chooses account login and enters
     * either the code the Code singleton holds now or a fixed wrong string; the dialog is returned
     * so callers can check that it closes.
     */
    private static LoginDialog accountLogin(MainActivity main, String yhm, String yhkl, boolean rightCaptcha) {
        main.findViewById(R.id.dl).performClick();
        LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) login.findViewById(R.id.zhdl)).setChecked(true);
        ((EditText) login.findViewById(R.id.name)).setText(yhm);
        ((EditText) login.findViewById(R.id.pwd)).setText(yhkl);
        ((EditText) login.findViewById(R.id.yzm)).setText(rightCaptcha ? Code.getInstance().getCode() : "!!!!");
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void accountLoginShowsTheNameStoresTheCasesShowsTipsAndLogsInAgainOnTheNextStart() {
        // A reply for the user is added so the wheel shows a tip count; finally removes the same
        // map object.
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("yhm", "zhangsan");
        reply.put("hfnr", "已收到，下周开庭");
        server.store.add("messages", reply);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((RadioButton) main.findViewById(R.id.bt_wdaj)).setChecked(true);
            LoginDialog login = accountLogin(main, "zhangsan", "abc123", true);
            TextView name = main.findViewById(R.id.yhxm);
            // Waits for both the header name and the dialog closing, since the login finishes on
            // another thread.
            Wait.until("the user's name in the header", () -> "张三".equals(name.getText().toString()) && !login.isShowing());
            // The login stored the user's two bound cases in the local database.
            assertEquals(2, new DBManager(app).queryYyajAll().size());
            MyLunPanView wheel = main.findViewById(R.id.lunpan);
            // The third item on this tab, the message item, shows a tip count of one for the reply
            // added above.
            assertEquals(1, items(wheel).get(2).getTipNum());
            tap(wheel, "案件列表");
            assertEquals(WdajActivity.class.getName(), nextStarted().getComponent().getClassName());

            // A second home screen logs in by itself from what the first login stored, and shows a
            // toast.
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            Wait.until("the automatic login", () -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("张三", ((TextView) again.findViewById(R.id.yhxm)).getText().toString());
        } finally {
            server.store.table("messages").remove(reply);
        }
    }

    @Test
    public void aWrongPasswordOrCaptchaIsRefused() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        accountLogin(main, "zhangsan", "abc123", false);
        // The captcha is refused right after the click with no wait; only the password check,
        // which goes to the server, needs the wait below.
        assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());
        accountLogin(main, "zhangsan", "wrong", true);
        Wait.until("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the login button visible and the login preference unset.
        assertEquals(View.VISIBLE, main.findViewById(R.id.dl).getVisibility());
        assertEquals(false, new SharedPreferencesService(app).isLogin());
    }

    @Test
    public void phoneLoginWithTheSmsCode() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.dl).performClick();
        LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.et_sjh)).setText("13800000002");
        // Asks the server for an SMS code; the codes sent are read back from the server's sms
        // table, and the last one is used.
        login.findViewById(R.id.btn_login_yzm).performClick();
        Wait.until("the SMS code", () -> "验证码获取成功,请注意查看短信".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, String>> sent = server.store.find("sms", "yhsjh", "13800000002");
        ((EditText) login.findViewById(R.id.et_yzm)).setText(sent.get(sent.size() - 1).get("yzm"));
        // the code is good only for the phone it was sent to
        ((EditText) login.findViewById(R.id.et_sjh)).setText("13800000001");
        login.findViewById(R.id.login).performClick();
        assertEquals("验证码错误或者已过期", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_sjh)).setText("13800000002");
        // With the first phone number back, the same code logs in.
        login.findViewById(R.id.login).performClick();
        TextView name = main.findViewById(R.id.yhxm);
        Wait.until("the user's name in the header", () -> "李四".equals(name.getText().toString()));
        // The case bound to this phone user is now in the local database.
        assertNotNull(new DBManager(app).queryYyajCxmm("20260003"));
        // closed, the dialog's views no longer lay out when its countdown ticks during a later test
        Wait.until("the login dialog to close", () -> !login.isShowing());
    }

    @Test
    public void myCasesAreListedBoundUnboundAndOpened() {
        // Sets this binding's flag to 0 before the login; finally sets it back to 1, together with
        // the other changes the bind and unbind steps make.
        server.store.first("bindings", "lsh", "20260002").put("flag", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        accountLogin(main, "zhangsan", "abc123", true);
        // The case screen shows two rows right after setup, so the stored cases must exist before
        // it is built.
        Wait.until("the login", () -> new SharedPreferencesService(app).isLogin() && new DBManager(app).queryYyajAll().size() == 2);
        WdajActivity cases = Robolectric.buildActivity(WdajActivity.class, new Intent().putExtra("title", "案件列表")).setup().get();
        ListView list = cases.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        try {
            bindUnbindAndOpen(cases, list);
        } finally {
            // Clears the unbinding mark, restores the flag, removes the newly added binding and
            // restores the password, so later tests see the starting data.
            server.store.first("bindings", "lsh", "20260001").put("sfjb", "");
            server.store.first("bindings", "lsh", "20260002").put("flag", "1");
            server.store.table("bindings").remove(server.store.first("bindings", "lsh", "20260004"));
            server.store.first("accounts", "yhm", "zhangsan").put("yhkl", "abc123");
        }
    }

    /**
     * Types a case number that is not bound, gives a reason and expects the refusal; the toast is
     * reset so a later wait cannot match this one.
     */
    private static void unbindTyped(JcbdDialog unbind, String ah) {
        ((EditText) unbind.findViewById(R.id.ajh)).setText(ah);
        DropDowns.tap(unbind.findViewById(R.id.jbly));
        DropDowns.choose("其他");
        unbind.findViewById(R.id.login).performClick();
        Wait.until("the refusal", () -> "该案件未绑定".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * Reopens the same unbind dialog with the button and picks the case from its drop-down instead
     * of typing it.
     */
    private static void unbindPicked(WdajActivity cases, JcbdDialog unbind, String ah) {
        cases.findViewById(R.id.jcbd).performClick();
        DropDowns.tap(unbind.findViewById(R.id.ajh));
        DropDowns.choose(ah);
        DropDowns.tap(unbind.findViewById(R.id.jbly));
        DropDowns.choose("其他");
        unbind.findViewById(R.id.login).performClick();
    }

    private void bindUnbindAndOpen(WdajActivity cases, ListView list) {
        cases.findViewById(R.id.ajbd).performClick();
        AddAjDialog add = (AddAjDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.ajh)).setText("(2026)川0105刑初45号");
        ((EditText) add.findViewById(R.id.pwd)).setText("0000");
        // A wrong query password is refused first; the right one then adds the case, making three
        // rows.
        add.findViewById(R.id.login).performClick();
        Wait.until("the refusal", () -> "查询密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) add.findViewById(R.id.pwd)).setText("7716");
        add.findViewById(R.id.login).performClick();
        Wait.until("the bound case in the list", () -> list.getAdapter().getCount() == 3);

        cases.findViewById(R.id.jcbd).performClick();
        JcbdDialog unbind = (JcbdDialog) ShadowDialog.getLatestDialog();
        // The same dialog object serves every later unbind, because unbindPicked reopens it with
        // the button instead of fetching a new dialog.
        unbindTyped(unbind, "(2026)川0104民初102号");
        unbindPicked(cases, unbind, "(2026)川0104民初101号");
        Wait.until("the unbound case gone", () -> list.getAdapter().getCount() == 2);
        // Unbinding sets the server binding's sfjb to "1" and keeps the row.
        assertEquals("1", server.store.first("bindings", "lsh", "20260001").get("sfjb"));
        // opened again: the unbound case is no longer offered, and a typed number sends no earlier pick
        cases.findViewById(R.id.jcbd).performClick();
        DropDowns.tap(unbind.findViewById(R.id.ajh));
        // The drop-down's popup list offers only the case that is still bound.
        ListView picks = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        assertEquals(1, picks.getAdapter().getCount());
        assertTrue(((Map<?, ?>) picks.getAdapter().getItem(0)).containsValue("(2026)川0105刑初45号"));
        shadowOf(app).getLatestPopupWindow().dismiss();
        // After an earlier pick, typing the unbound case's number must be refused, which shows the
        // typed text is sent and not the old pick.
        unbindTyped(unbind, "(2026)川0104民初101号");
        // and a second case unbound through the same dialog
        unbindPicked(cases, unbind, "(2026)川0105刑初45号");
        Wait.until("the second unbound case gone", () -> list.getAdapter().getCount() == 1);
        // bound again through the same dialog
        cases.findViewById(R.id.ajbd).performClick();
        // The add dialog reopens with its fields still filled, so login is clicked without typing
        // again.
        add.findViewById(R.id.login).performClick();
        Wait.until("the case bound again", () -> list.getAdapter().getCount() == 2);

        // a case not yet verified opens after its query password, and the login password stays
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is the case not yet verified, and clicking it asks for its query password.
        row.findViewById(R.id.layout).performClick();
        YzAnjianDialog verify = (YzAnjianDialog) ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.pwd)).setText("3307");
        // the login after the binding refused (the password changed meanwhile): the progress closes
        server.store.first("accounts", "yhm", "zhangsan").put("yhkl", "changed");
        verify.findViewById(R.id.login).performClick();
        Wait.until("the refused login", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog here is the progress dialog, which closes, while the verify dialog
        // stays open so the password can be tried again.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing() && verify.isShowing());
        server.store.first("accounts", "yhm", "zhangsan").put("yhkl", "abc123");
        verify.findViewById(R.id.login).performClick();
        Intent detail = nextStarted();
        assertEquals(AjdetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the case's serial number as its ajlsh extra.
        assertEquals("20260002", detail.getStringExtra("ajlsh"));
        ShadowToast.reset();
        // A new home screen must still log in by itself, which shows the refused login did not
        // clear the stored credentials.
        Robolectric.buildActivity(MainActivity.class).setup();
        Wait.until("the automatic login", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }
}
