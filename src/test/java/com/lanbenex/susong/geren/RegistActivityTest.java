/*
 * Drives registration end to end against a CourtServer started once for the class. start accepts
 * the agreement dialog shown on creation. fill completes the form with the SMS code the server
 * recorded and an uploaded ID photo, and the tests then submit and check toasts and the server's
 * account row. A photo is chosen by replaying PhotoUploadActivity's result with a PNG copied into
 * the app's files folder. The image view's tag, set once the upload is done, holds the upload's
 * id.
 */
package com.lanbenex.susong.geren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.R;
import com.lanbenex.susong.Wait;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.util.PhotoUploadActivity;

import court.CourtServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration: agreement, SMS code, ID photo upload, and the account the server keeps. */
@RunWith(AppTestRunner.class)
public class RegistActivityTest {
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
    public void registrationMakesAnAccountThatLogsIn() throws Exception {
        RegistActivity reg = start();
        // An empty form is refused at its first field, the user name.
        reg.findViewById(R.id.regBtn).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

        String photo = fill(reg, "zhaoqi", "13800000021");
        // The id from the image tag matches an uploads row, whose file exists in the store's
        // folder.
        Map<String, String> upload = server.store.first("uploads", "id", photo);
        assertEquals("sfz.png", upload.get("name"));
        assertTrue(new File(server.store.files(), upload.get("file")).isFile());

        // a malformed ID number, or a phone other than the one the code went to, stops it
        type(reg, R.id.zjhm, "12345");
        // These refusals are read straight after each click, without a wait. Each field is put
        // back before the next check.
        reg.findViewById(R.id.regBtn).performClick();
        assertEquals("证件号码的身份证号格式不对", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.zjhm, "510104198001011232");
        type(reg, R.id.sjhm, "13800000099");
        reg.findViewById(R.id.regBtn).performClick();
        assertEquals("验证码错误或者已过期", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.sjhm, "13800000021");
        // another photo after the ID card leaves the ID card's format as it was
        choose(reg, R.id.sfzzm_xz, R.id.img_sfzzm, "sfzzm.jpg");

        reg.findViewById(R.id.regBtn).performClick();
        Wait.until("the registration", () -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reg.isFinishing());
        // yhsf holds the label chosen in the popup, and zjclid holds the ID card upload's id.
        Map<String, String> account = server.store.first("accounts", "yhm", "zhaoqi");
        assertEquals("赵七", account.get("yhxm"));
        assertEquals("当事人", account.get("yhsf"));
        assertEquals("510104198001011232", account.get("zjhm"));
        assertEquals("13800000021", account.get("yhsjh"));
        assertEquals(photo, account.get("zjclid"));
        assertEquals("png", account.get("zjclgs"));
        assertEquals("1", GrxxService.login("zhaoqi", "abc12345").yzjg);
    }

    @Test
    public void aNameAlreadyTakenIsRefusedWithTheServersMessage() throws Exception {
        RegistActivity reg = start();
        // This user name is expected to be in the server's accounts already. The refusal toast
        // comes from the server, and the screen stays open with still one such row.
        fill(reg, "zhangsan", "13800000022");
        reg.findViewById(R.id.regBtn).performClick();
        Wait.until("the refusal", () -> "用户名zhangsan已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        assertEquals(1, server.store.find("accounts", "yhm", "zhangsan").size());
    }

    @Test
    public void aPhotoChosenWhileTheScreenWasRebuiltIsShown() throws Exception {
        // The screen is rebuilt between starting the pick and its result. The new instance must
        // still route the result to the ID card image and upload it.
        ActivityController<RegistActivity> c = Robolectric.buildActivity(RegistActivity.class).setup();
        c.get().findViewById(R.id.sfz_xz).performClick();
        Intent pick = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        RegistActivity reg = c.recreate().get();
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", photo("sfz.png")));
        Wait.until("the upload", () -> reg.findViewById(R.id.img_sfz).getTag() != null);
    }

    /** The screen, its agreement accepted. */
    private static RegistActivity start() {
        // The agreement dialog appears on creation, and its accept button must close it.
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof ShiYongXieYiDialog);
        agreement.findViewById(R.id.ty).performClick();
        assertFalse(agreement.isShowing());
        return reg;
    }

    /** Fills the form, with the SMS code the server sent and an uploaded ID photo; answers the photo's id. */
    private static String fill(RegistActivity reg, String yhm, String phone) throws Exception {
        type(reg, R.id.yhsymble, yhm);
        type(reg, R.id.yhxm, "赵七");
        type(reg, R.id.zjhm, "510104198001011232");
        type(reg, R.id.yhmm, "abc12345");
        type(reg, R.id.yhmm_confirm, "abc12345");
        type(reg, R.id.sjhm, phone);

        // The identity choice is a popup window. Row 1 of its list is expected to set the label
        // checked below.
        reg.findViewById(R.id.yhsf).performClick();
        ListView sf = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView);
        sf.performItemClick(null, 1, 1);
        assertEquals("当事人", ((TextView) reg.findViewById(R.id.yhsf)).getText().toString());

        reg.findViewById(R.id.yzm_btn).performClick();
        Wait.until("the SMS code", () -> "验证码获取成功,请注意查看短信".equals(ShadowToast.getTextOfLatestToast()));
        // The last SMS row for this phone holds the newest code, in case a code was requested for
        // the same phone before.
        List<Map<String, String>> sent = server.store.find("sms", "yhsjh", phone);
        type(reg, R.id.yzm, sent.get(sent.size() - 1).get("yzm"));

        return choose(reg, R.id.sfz_xz, R.id.img_sfz, "sfz.png");
    }

    /** Chooses a photo with a button and waits for its upload; answers the photo's id. */
    private static String choose(RegistActivity reg, int button, int image, String name) throws Exception {
        reg.findViewById(button).performClick();
        Intent pick = shadowOf(reg).getNextStartedActivityForResult().intent;
        assertEquals(PhotoUploadActivity.class.getName(), pick.getComponent().getClassName());
        // The result names a file path under "result", as PhotoUploadActivity answers. The upload
        // runs asynchronously, so the tag is waited for.
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", photo(name)));
        Wait.until("the upload", () -> reg.findViewById(image).getTag() != null);
        return reg.findViewById(image).getTag().toString();
    }

    private static String photo(String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // The path is relative to the working directory. REPLACE_EXISTING lets the same name be
        // reused across tests.
        Files.copy(Paths.get("src/main/res/mipmap/camera128.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return photo.getPath();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }
}
