/*
 * Walks the password reset screen through both of its steps against the court server. The first
 * step takes identity, phone and an SMS code; the second takes the new password, after which the
 * screen logs in and finishes. SMS codes are read from the server's sms store, and each step's
 * result arrives later, so Wait.until polls toasts and views. At the end, GrxxService logs in
 * directly to show that the old password is refused and the new one accepted.
 */
package com.lanbenex.susong.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.R;
import com.lanbenex.susong.Wait;
import com.lanbenex.susong.entity.User;
import com.lanbenex.susong.http.GrxxService;

import court.CourtServer;

import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Password reset: phone and SMS code, then the new password, which is the one that logs in. */
@RunWith(AppTestRunner.class)
public class PassResetActivityTest {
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
    public void theNewPasswordLogsInAndTheOldOneNoLonger() {
        PassResetActivity reset = Robolectric.buildActivity(PassResetActivity.class).setup().get();
        type(reset, R.id.account, "lisi");
        type(reset, R.id.name, "李四");
        type(reset, R.id.identity, "510105198502023457");
        // a code sent to another phone does not verify this one
        type(reset, R.id.tel, "13800000001");
        // The code is sent to the first phone, and the field is then changed to a second phone
        // before submitting, so the code does not belong to the number on the form.
        reset.findViewById(R.id.img_yzm).performClick();
        Wait.until("the SMS code", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // first picks the earliest code stored for that phone.
        type(reset, R.id.yzm, server.store.first("sms", "yhsjh", "13800000001").get("yzm"));
        type(reset, R.id.tel, "13800000002");
        reset.findViewById(R.id.submit).performClick();
        assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());

        // A new code is sent, now to the second phone in the field.
        reset.findViewById(R.id.img_yzm).performClick();
        Wait.until("the SMS code", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // More than one code may be stored for this phone; the last one in the list is taken as
        // the one just sent.
        List<Map<String, String>> sent = server.store.find("sms", "yhsjh", "13800000002");
        type(reset, R.id.yzm, sent.get(sent.size() - 1).get("yzm"));
        reset.findViewById(R.id.submit).performClick();
        // The password fields exist only after the second step replaces the form, so their
        // appearance shows the code was accepted.
        Wait.until("the new password's form", () -> reset.findViewById(R.id.pass) != null);

        type(reset, R.id.pass, "lisi20270");
        type(reset, R.id.pass_verify, "lisi20270");
        reset.findViewById(R.id.submit).performClick();
        Wait.until("the login", () -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // After its own login the screen finishes, and the prefs hold the new password and the
        // user's name.
        assertTrue(reset.isFinishing());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("susong", Context.MODE_PRIVATE);
        assertEquals("lisi20270", prefs.getString("yhkl", ""));
        assertEquals("李四", prefs.getString("yhxm", ""));

        // A refused login comes back as a User with yzjg "0" and a message, not as null.
        User old = GrxxService.login("lisi", "lisi2026");
        assertEquals("0", old.yzjg);
        assertEquals("用户名或密码错误", old.jgsm);
        assertEquals("1", GrxxService.login("lisi", "lisi20270").yzjg);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }
}
