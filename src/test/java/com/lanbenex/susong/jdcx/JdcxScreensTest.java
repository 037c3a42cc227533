/*
 * Drives the progress-query screens with Robolectric against the court server, which @BeforeClass
 * seeds with three online filings for two users. The query screen checks the captcha itself before
 * it starts the list screen. Each next screen is built by hand from the Intent the previous one
 * started, because Robolectric does not launch it. The filing-progress list reads the logged-in
 * user from the susong SharedPreferences, and its results arrive later, so Wait.until polls for
 * row counts or toast counts.
 */
package com.lanbenex.susong.jdcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.R;
import com.lanbenex.susong.Wait;
import com.lanbenex.susong.util.Code;

import court.CourtServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 进度查询 and 立案进度 against the stand-in's online filings. */
@RunWith(AppTestRunner.class)
public class JdcxScreensTest {
    private static CourtServer server;
    /**
     * The filing numbers embed the current year, computed once when the class loads, so the
     * numbers the tests type match the seeded ones in any year.
     */
    private static final String YEAR = new SimpleDateFormat("yyyy").format(new Date());

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourtServer.startForTests();
        // Two filings belong to one user and the third to another, so the per-user list can be
        // checked to hold exactly two.
        filing("zhangsan", "WSLA" + YEAR + "0001", YEAR + "-03-01", "已立案");
        filing("zhangsan", "WSLA" + YEAR + "0002", YEAR + "-04-02", "待审查");
        filing("lisi", "WSLA" + YEAR + "0003", YEAR + "-04-03", "待审查");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Builds one filing record from the column pairs in order; only the user, number, date and
     * status vary, and sqrq is reused as the review date scrq.
     */
    private static void filing(String yhm, String lsh, String sqrq, String zt) {
        Map<String, String> f = new LinkedHashMap<>();
        String[][] cols = {{"yhm", yhm}, {"lsh", lsh}, {"fydm", "510104"}, {"ajlx", "民事一审"},
                {"ajms", "买卖合同纠纷"}, {"dsrc", "张三,某公司"}, {"sqrxm", "张三"}, {"sjhm", "13800000001"},
                {"zjhm", "510104198001011232"}, {"cxmm", "6688"}, {"sqrq", sqrq}, {"zt", zt},
                {"scrxm", "立案庭"}, {"scrq", sqrq}, {"scyj", "同意立案"}, {"scyjly", "材料齐全"}};
        for (String[] c : cols) {
            f.put(c[0], c[1]);
        }
        server.store.add("filings", f);
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void progressByNumberListsTheFilingAndOpensItsDetail() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // text is typed into them.
        JdcxActivity query = Robolectric.buildActivity(JdcxActivity.class).setup().get();
        type(query, R.id.zh, "WSLA" + YEAR + "0001");
        type(query, R.id.pd, "6688");
        // The captcha is read from the Code singleton that the screen compares against, so the
        // typed value matches the one expected.
        type(query, R.id.yzm, Code.getInstance().getCode());
        query.findViewById(R.id.cx).performClick();
        // The query result arrives asynchronously; peek leaves the Intent in place so that the
        // next line can take it.
        Wait.until("the list screen", () -> shadowOf(query).peekNextStartedActivity() != null);
        Intent next = shadowOf(query).getNextStartedActivity();
        assertEquals(JdcxListActivity.class.getName(), next.getComponent().getClassName());

        JdcxListActivity list = Robolectric.buildActivity(JdcxListActivity.class, next).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.listView);
        // Only the filing with this number and password is listed, although the same user has a
        // second one.
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        JdcxDetailActivity detail = Robolectric.buildActivity(JdcxDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("WSLA" + YEAR + "0001", text(detail, R.id.lsh));
        assertEquals("买卖合同纠纷", text(detail, R.id.ay));
        assertEquals("材料齐全", text(detail, R.id.scjl));
    }

    @Test
    public void aWrongCaptchaIsRefusedByTheScreen() {
        JdcxActivity query = Robolectric.buildActivity(JdcxActivity.class).setup().get();
        type(query, R.id.zh, "WSLA" + YEAR + "0001");
        type(query, R.id.pd, "6688");
        // Appending a character makes only the captcha wrong while the number and password stay
        // valid, so the toast can only come from the captcha check.
        type(query, R.id.yzm, Code.getInstance().getCode() + "x");
        query.findViewById(R.id.cx).performClick();
        assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());
        // No Intent was started, which shows the screen refused before opening the list.
        assertNull(shadowOf(query).getNextStartedActivity());
    }

    @Test
    public void filingProgressListsTheLoggedInUsersFilings() {
        // what LoginDialog stores for a logged-in user
        RuntimeEnvironment.getApplication().getSharedPreferences("susong", Context.MODE_PRIVATE).edit()
                .putString("xyyhdm", "zhangsan").putBoolean("isLogin", true).commit();
        JzcxListActivity jzcx = Robolectric.buildActivity(JzcxListActivity.class).setup().get();
        ListView lv = (ListView) jzcx.findViewById(R.id.listView);
        // the list's header and footer rows come with the two filings
        Wait.until("the filings", () -> lv.getAdapter().getCount() == 4);
        // Position 2 is the user's second filing, after the header at 0 and the first filing at 1.
        TextView zt = (TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.zt);
        assertEquals("待审查", zt.getText().toString());
        lv.performItemClick(null, 1, 0);
        Intent detail = shadowOf(jzcx).getNextStartedActivity();
        // The detail Intent carries the filing as a string list whose first element is the filing
        // number.
        assertEquals("WSLA" + YEAR + "0001", detail.getStringArrayListExtra("data").get(0));
    }

    /**
     * Simulates a pull: a press near the top, a drag far down and a release, with rising event
     * times, which the list is expected to take as a refresh.
     */
    private static void pullDown(ListView lv) {
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 2000, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 2000, 0));
    }

    @Test
    public void aRefusedRefreshCanBePulledAgain() {
        // A user the server does not know, so every load is refused with a toast.
        RuntimeEnvironment.getApplication().getSharedPreferences("susong", Context.MODE_PRIVATE).edit()
                .putString("xyyhdm", "nobody").putBoolean("isLogin", true).commit();
        JzcxListActivity jzcx = Robolectric.buildActivity(JzcxListActivity.class).setup().get();
        ListView lv = (ListView) jzcx.findViewById(R.id.listView);
        // The first refusal comes from the initial load; each pull must then add exactly one more
        // toast, which shows the list left its refreshing state after the previous refusal.
        Wait.until("the refusal", () -> ShadowToast.shownToastCount() == 1);
        pullDown(lv);
        Wait.until("the pull's refusal", () -> ShadowToast.shownToastCount() == 2);
        pullDown(lv);
        Wait.until("the second pull's refusal", () -> ShadowToast.shownToastCount() == 3);
        assertEquals("用户不存在，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
