/*
 * Drives the judgment search screen into the judgment list with Robolectric, against a CourtServer
 * started once for the class. The search screen's button starts the list by an intent, which the
 * test replays into a freshly built CpwsListActivity. From there the test checks the rows, the
 * confirm dialog that opens a judgment in CommonWebview, and paging. Both tests share the one
 * server, so judgments that one test adds to its store stay there for the next.
 */
package com.lanbenex.susong.cpws;

import static com.lanbenex.susong.DropDowns.choose;
import static com.lanbenex.susong.NoticeLists.list;
import static com.lanbenex.susong.NoticeLists.refreshOffline;
import static com.lanbenex.susong.NoticeLists.row;
import static com.lanbenex.susong.DropDowns.tap;
import static com.lanbenex.susong.NoticeLists.text;
import static com.lanbenex.susong.NoticeLists.waitFooter;
import static com.lanbenex.susong.NoticeLists.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.NoticeLists;
import com.lanbenex.susong.R;
import com.lanbenex.susong.view.CommonWebview;
import com.lanbenex.susong.view.CustomListView;

import court.CourtServer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 裁判文书: judgments searched by case number, court and party, read one; a long list in pages. */
@RunWith(AppTestRunner.class)
public class CpwsTest {
    /**
     * Started before the first test and stopped after the last, so rows added to server.store in
     * one test stay for the other.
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
    public void searchListAndReadAJudgment() throws Exception {
        // Courts are loaded before the screen is built, because choose below picks the court by
        // its shown name.
        NoticeLists.loadCourts();
        CpwsSearchActivity search = Robolectric.buildActivity(CpwsSearchActivity.class).setup().get();
        // With the case number empty, the click only shows a toast, and no list screen is started.
        search.findViewById(R.id.searchBtn).performClick();
        assertEquals("案号不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.ah)).setText("川0104");
        tap(search.findViewById(R.id.court));
        choose("成都市锦江区人民法院");
        tap(search.findViewById(R.id.lx));
        choose("民事");
        ((EditText) search.findViewById(R.id.dsr)).setText("张三");
        search.findViewById(R.id.searchBtn).performClick();
        // The search passes its fields to the list screen in this intent, so building the list
        // from it repeats what the app would open.
        Intent toList = shadowOf(search).getNextStartedActivity();
        ActivityController<CpwsListActivity> screen = Robolectric.buildActivity(CpwsListActivity.class, toList).setup();
        CpwsListActivity list = screen.get();
        CustomListView lv = list(list);
        // Rows arrive from the server off the main thread, so the test waits for two rows before
        // reading them.
        waitRows(lv, 2);
        View first = row(lv, 0);
        assertEquals("(2026)川0104民初101号", text(first, R.id.wenshu_ah));
        assertEquals("成都市锦江区人民法院", text(first, R.id.wenshu_fymc));
        assertEquals("民事判决书", text(first, R.id.wenshu_lx));
        assertEquals("买卖合同纠纷", text(first, R.id.wenshu_ay));
        assertEquals("张三,王五", text(row(lv, 1), R.id.wenshu_dsr));

        // A row tap only asks. The positive button starts the load, and the started activity is
        // polled for because the document arrives asynchronously.
        first.findViewById(R.id.layout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda hand the started intent out to the test.
        Intent[] read = new Intent[1];
        com.lanbenex.susong.Wait.until("the document", () -> (read[0] = shadowOf(list).getNextStartedActivity()) != null);
        assertEquals(CommonWebview.class.getName(), read[0].getComponent().getClassName());
        assertEquals("utf-8", read[0].getStringExtra("code"));
        assertTrue(read[0].getStringExtra("data").contains("被告成都某商贸有限公司于本判决生效之日起十日内支付原告张三货款86000元"));

        // the list left while a document loads: nothing opens once it is gone
        first.findViewById(R.id.layout).performClick();
        // idle shows the confirm dialog; after the click, runOneTask runs one queued task, and the
        // activity is then taken down before its reply is handled.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        screen.pause().stop().destroy();
        // Reads the activity's private handler by reflection. It polls every 20 ms, for at most 20
        // s, until a message with what 2 is queued, then runs it; the assertion then requires that
        // no activity was started.
        Handler replies = ReflectionHelpers.getField(list, "handler");
        for (long end = System.currentTimeMillis() + 20000; !replies.hasMessages(2) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aLongListComesInPages() {
        // Twelve judgments share court code 510108 and a case-number prefix: i = 1 gives 民初911号,
        // and i = 12 gives 民初922号.
        for (int i = 1; i <= 12; i++) {
            Map<String, String> w = new LinkedHashMap<>();
            w.put("id", "T" + i);
            w.put("ah", "(2025)川0108民初9" + (10 + i) + "号");
            w.put("fydm", "510108");
            w.put("fymc", "成都市成华区人民法院");
            w.put("lxdm", "2");
            w.put("lx", "民事判决书");
            w.put("ay", "物业服务合同纠纷");
            w.put("dsr", "成都某物业服务有限公司,业主" + i);
            w.put("cprq", "2025-12-01");
            w.put("gs", "html");
            w.put("body", "判决如下");
            server.store.add("judgments", w);
        }
        // The type, party and cause extras are empty, so only the case-number prefix and the court
        // code narrow the search.
        Intent intent = new Intent().putExtra("ah", "(2025)川0108").putExtra("court", "510108").putExtra("lx", "")
                .putExtra("dsr", "").putExtra("ayms", "");
        CpwsListActivity list = Robolectric.buildActivity(CpwsListActivity.class, intent).setup().get();
        CustomListView lv = list(list);
        // The first page holds 10 rows. One loadMore brings the list to all 12, in the order they
        // were added, and a second finds nothing and sets the footer.
        waitRows(lv, 10);
        lv.loadMore();
        waitRows(lv, 12);
        assertEquals("成都某物业服务有限公司,业主12", text(row(lv, 11), R.id.wenshu_dsr));
        lv.loadMore();
        waitFooter(lv, "数据加载完毕");
        // a refresh with no network leaves no old row on the screen
        assertFalse(refreshOffline(list).contains("业主"));
    }
}
