/*
 * Tests the personal centre and its screens against a CourtServer started once for the class. Each
 * test adds its own account row to the server's store. loginAs then writes the service's login
 * answer into the "susong" preferences, as the app's login does, before the screen under test is
 * built. Outcomes are checked in the UI (fields and toasts), in the server's stored rows, and by
 * logging in again through GrxxService. The downloads folder and the photo picker are also
 * covered; the picker reads its images from a MediaRows provider registered under MediaStore's
 * authority.
 */
package com.lanbenex.susong.geren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.GerenActivity;
import com.lanbenex.susong.MainActivity;
import com.lanbenex.susong.R;
import com.lanbenex.susong.Wait;
import com.lanbenex.susong.entity.User;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.util.FileUtils;
import com.lanbenex.susong.util.PhotoUploadActivity;

import court.CourtServer;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personal centre and its screens, logged in as the app's login leaves it. */
@RunWith(AppTestRunner.class)
public class AccountScreensTest {
    /**
     * Shared by every test. Account user names differ per test because rows added to the store
     * stay for the rest of the class.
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

    @Test
    public void personalCentreOpensItsFourScreens() {
        GerenActivity geren = Robolectric.buildActivity(GerenActivity.class).setup().get();
        assertEquals("个人中心", text(geren, R.id.title));
        // The two arrays pair up by index: row rows[i] must start screens[i], so both must keep
        // the same order.
        int[] rows = {R.id.yhxx, R.id.xgmm, R.id.yjfk, R.id.xzgl};
        Class<?>[] screens = {YhxxActivity.class, XgmmActivity.class, YjfkActivity.class, XzglActivity.class};
        for (int i = 0; i < rows.length; i++) {
            geren.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(geren).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void userInfoShowsTheStoredDetailsAndSavesChanges() {
        // The checks after the save read this map, so they expect the store to update the row it
        // was given in place.
        Map<String, String> account = account("wangwu", "ww123456", "13800000011");
        loginAs("wangwu", "ww123456");
        YhxxActivity yhxx = Robolectric.buildActivity(YhxxActivity.class).setup().get();
        assertEquals("wangwu", text(yhxx, R.id.yhsymble));
        assertEquals("王五", text(yhxx, R.id.yhxm));
        assertEquals("13800000011", text(yhxx, R.id.sjhm));

        // Only address and email are changed. The checks that the password and xinb are unchanged
        // show that the save sends the other fields as they stood.
        type(yhxx, R.id.addr, "成都市武侯区科华北路9号");
        type(yhxx, R.id.email, "ww@example.com");
        yhxx.findViewById(R.id.saveBtn).performClick();
        Wait.until("the save", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("成都市武侯区科华北路9号", account.get("yhdz"));
        assertEquals("ww@example.com", account.get("email"));
        assertEquals("ww123456", account.get("yhkl"));
        assertEquals("", account.get("xinb"));
        // The new email is also written into the preferences, so the next screen built reads the
        // saved value.
        assertEquals("ww@example.com", prefs().getString("email", ""));
    }

    @Test
    public void changePasswordRefusesAWrongOldOneAndAMismatchedRepeat() {
        account("xgmmuser", "old12345", "13800000012");
        loginAs("xgmmuser", "old12345");
        XgmmActivity xgmm = Robolectric.buildActivity(XgmmActivity.class).setup().get();
        assertEquals("修改密码", text(xgmm, R.id.title));

        // Neither refusal is waited for: each toast is there straight after the click. The final
        // login shows the old password still works.
        type(xgmm, R.id.ysmm, "wrong999");
        type(xgmm, R.id.xmm, "new12345");
        type(xgmm, R.id.qrmm, "new12345");
        xgmm.findViewById(R.id.regBtn).performClick();
        assertEquals("旧密码输入不正确,请重新确认后输入", ShadowToast.getTextOfLatestToast());

        type(xgmm, R.id.ysmm, "old12345");
        // The new password field still holds new12345 from the first try, so only the repeat
        // differs.
        type(xgmm, R.id.qrmm, "new54321");
        xgmm.findViewById(R.id.regBtn).performClick();
        assertEquals("确认密码与新密码不一致,请确认后再次输入", ShadowToast.getTextOfLatestToast());
        assertEquals("1", GrxxService.login("xgmmuser", "old12345").yzjg);
    }

    @Test
    public void changePasswordMakesTheNewOneTheOneThatLogsIn() {
        account("xgmmuser2", "old12345", "13800000013");
        loginAs("xgmmuser2", "old12345");
        XgmmActivity xgmm = Robolectric.buildActivity(XgmmActivity.class).setup().get();
        type(xgmm, R.id.ysmm, "old12345");
        type(xgmm, R.id.xmm, "new12345");
        type(xgmm, R.id.qrmm, "new12345");
        xgmm.findViewById(R.id.regBtn).performClick();
        Wait.until("the change", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the change, the new password gets yzjg "1" and the old one "0".
        assertEquals("1", GrxxService.login("xgmmuser2", "new12345").yzjg);
        assertEquals("0", GrxxService.login("xgmmuser2", "old12345").yzjg);
        // the next start logs in with the new password
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the latest toast is no longer the change's, then requires the login toast.
        // This passes only if the stored credentials were updated by the change.
        Wait.until("the automatic login", () -> !"修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsStoredByTheServer() {
        account("fkuser", "fk123456", "13800000014");
        loginAs("fkuser", "fk123456");
        YjfkActivity yjfk = Robolectric.buildActivity(YjfkActivity.class).setup().get();
        // After submit the field is cleared. The server's feedback row, found by the user name in
        // djr, holds the text and the account's phone as contact.
        type(yjfk, R.id.yjjy, "希望增加庭审直播的入口");
        yjfk.findViewById(R.id.regBtn).performClick();
        Wait.until("the feedback", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(yjfk, R.id.yjjy));
        Map<String, String> row = server.store.first("feedback", "djr", "fkuser");
        assertEquals("希望增加庭审直播的入口", row.get("nr"));
        assertEquals("13800000014", row.get("lxfs"));
    }

    @Test
    public void downloadsListOpenAndDeleteTheFiles() throws Exception {
        // Storage is marked mounted before the download folder is resolved and filled.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(FileUtils.getDownloadDir());
        dir.mkdirs();
        // Two files of different types. The adapter's order is not assumed, so the .txt row is
        // found by name below.
        Files.write(new File(dir, "起诉状.rtf").toPath(), "{\\rtf1 起诉状}".getBytes("UTF-8"));
        Files.write(new File(dir, "证据清单.txt").toPath(), "证据".getBytes("UTF-8"));
        XzglActivity xzgl = Robolectric.buildActivity(XzglActivity.class).setup().get();
        ListView list = xzgl.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());

        // 0 if the first row shows the .txt file, otherwise 1.
        int txt = "证据清单.txt".equals(name(list, 0)) ? 0 : 1;
        // getView with a null convertView builds a fresh row. Its click must open the file by
        // ACTION_VIEW with a file Uri and a type taken from the extension, text/plain here.
        list.getAdapter().getView(txt, null, list).findViewById(R.id.wjm).performClick();
        Intent open = shadowOf(xzgl).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(new File(dir, "证据清单.txt")), open.getData());
        assertEquals("text/plain", open.getType());

        // Delete asks first. idle runs the work posted after the positive click; then the file is
        // gone and one row is left.
        list.getAdapter().getView(txt, null, list).findViewById(R.id.delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(dir, "证据清单.txt").exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("起诉状.rtf", name(list, 0));

        // a plain file where the folder should be: an empty list
        new File(dir, "起诉状.rtf").delete();
        // dir.delete succeeds only once the folder is empty. A zero-byte file then takes its path,
        // so a fresh screen must list nothing, and the file is removed afterwards.
        dir.delete();
        Files.write(dir.toPath(), new byte[0]);
        ListView none = Robolectric.buildActivity(XzglActivity.class).setup().get().findViewById(R.id.listView);
        assertEquals(0, none.getAdapter().getCount());
        dir.delete();
    }

    @Test
    public void photoPickerHandsBackTheChosenImagesPath() throws Exception {
        // A three-byte file at the path the provider's single row points to.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_0001.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The picker's query of MediaStore reaches MediaRows, which answers the one image.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRows(photo.getPath()));
        PhotoUploadActivity picker = Robolectric.buildActivity(PhotoUploadActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.gridView1);
        Wait.until("the gallery", () -> grid.getAdapter() != null);
        // One image gives two cells. As the next test shows, position 0 starts the camera and
        // position 1 is the image.
        assertEquals(2, grid.getAdapter().getCount());

        // Choosing the image finishes the picker at once with RESULT_OK and the image's path under
        // "result".
        grid.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(photo.getPath(), shadowOf(picker).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aPhotoTakenWhileThePickerWasRebuiltComesBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_0001.jpg");
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRows(photo.getPath()));
        ActivityController<PhotoUploadActivity> c = Robolectric.buildActivity(PhotoUploadActivity.class).setup();
        Wait.until("the gallery", () -> ((GridView) c.get().findViewById(R.id.gridView1)).getAdapter() != null);
        ((GridView) c.get().findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
        // The camera intent names its output in EXTRA_OUTPUT. The Uri is kept to compare with the
        // result after the rebuild.
        Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // recreate destroys the picker and builds a new instance. The camera's result goes to that
        // instance, which must still know where the shot was written.
        PhotoUploadActivity picker = c.recreate().get();
        GridView grid = picker.findViewById(R.id.gridView1);
        // Waiting for both cells makes sure the rebuilt gallery has loaded before the result
        // arrives.
        Wait.until("the gallery again", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());
        assertEquals(shot.getPath(), shadowOf(picker).getResultIntent().getStringExtra("result"));
    }

    /** An account of the server's, added for one test. */
    static Map<String, String> account(String yhm, String yhkl, String yhsjh) {
        // Ten columns in a fixed order. Only the user name, password and phone vary per test; the
        // rest are shared, and email and xinb start empty.
        Map<String, String> row = new LinkedHashMap<>();
        String[][] cols = {{"yhm", yhm}, {"yhkl", yhkl}, {"yhxm", "王五"}, {"zjhm", "510104198001011232"},
                {"yhsjh", yhsjh}, {"yhdz", "成都市"}, {"email", ""}, {"yzbm", "610000"}, {"xinb", ""}, {"yhsf", "1"}};
        for (String[] c : cols) {
            row.put(c[0], c[1]);
        }
        server.store.add("accounts", row);
        return row;
    }

    /** Logs in as the app's login dialog does: the service's answer kept in the preferences. */
    private static void loginAs(String yhm, String yhkl) {
        // Fails at once unless the server answers yzjg "1", which these tests treat as a login
        // accepted ("0" is a refusal).
        User user = GrxxService.login(yhm, yhkl);
        assertEquals("1", user.yzjg);
        // commit writes synchronously, so the values are in place before the screen under test is
        // built.
        prefs().edit().putString("xyyhdm", user.yhm).putString("yhkl", yhkl).putString("yhxm", user.yhxm)
                .putString("zjhm", user.zjhm).putString("yhsjh", user.yhsjh).putString("yhdz", user.yhdz)
                .putString("email", user.email).putString("yzbm", user.yzbm).putString("xinb", user.xinb)
                .putString("loginType", "zh").putBoolean("isLogin", true).commit();
    }

    private static SharedPreferences prefs() {
        // Every test uses this one file, so one login's values remain until the next loginAs
        // overwrites them.
        return RuntimeEnvironment.getApplication().getSharedPreferences("susong", Context.MODE_PRIVATE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String name(ListView list, int position) {
        // Builds a fresh row view for the position and reads its file-name text.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.wjm)).getText().toString();
    }

    /** The device's image store, holding one image. */
    private static class MediaRows extends ContentProvider {
        private final String path;

        MediaRows(String path) {
            this.path = path;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns the picker may read. The one row has id 1, the given path, size 3 and
            // bucket id "1".
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID}) {
                // Every move of the cursor passes through onMove, so a read after close fails the
                // test instead of returning the row.
                @Override
                public boolean onMove(int oldPosition, int newPosition) {
                    // as a database's cursor, it cannot be read once closed
                    if (isClosed()) {
                        throw new IllegalStateException("attempt to re-open an already-closed object");
                    }
                    return true;
                }
            };
            c.addRow(new Object[]{1, path, "IMG_0001.jpg", "IMG_0001", 3, "Camera", "1"});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Only query answers data; the other operations return null or zero.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
