/*
 * Checks the entrusted-notice list, its search by a range of days, and opening a notice in
 * WebViewActivity, against a CourtServer started once for the class. NoticeLists helpers find the
 * list, wait for rows or footer text and read fields from a row. searchByDays goes through
 * WtggSearchActivity and passes its result back to the list by hand. The list is checked for an
 * empty search, and a later search must page again.
 */
package com.lanbenex.susong.wtgg;

import static com.lanbenex.susong.NoticeLists.count;
import static com.lanbenex.susong.NoticeLists.list;
import static com.lanbenex.susong.NoticeLists.refreshOffline;
import static com.lanbenex.susong.NoticeLists.row;
import static com.lanbenex.susong.NoticeLists.text;
import static com.lanbenex.susong.NoticeLists.waitFooter;
import static com.lanbenex.susong.NoticeLists.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.R;
import com.lanbenex.susong.WebViewActivity;
import com.lanbenex.susong.http.CustomerHttpClient;
import com.lanbenex.susong.view.CustomListView;

import court.CourtServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** 委托公告: the entrusted notices, a search by days, and one opened in the web view. */
@RunWith(AppTestRunner.class)
public class WtggTest {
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
    public void noticesSearchedByDaysOpenInTheWebView() {
        WtggListActivity list = Robolectric.buildActivity(WtggListActivity.class).setup().get();
        CustomListView lv = list(list);
        // Four notices come back on the first load, newest first.
        waitRows(lv, 4);
        assertEquals("(2026)川0104民初101号买卖合同纠纷一案司法鉴定机构选定公告", text(row(lv, 0), R.id.title));
        assertEquals("日期:2026-11-28", text(row(lv, 0), R.id.date));
        // a refresh with no network leaves no old row on the screen
        assertFalse(refreshOffline(list).contains("日期:"));

        // Two notices fall within the chosen days, in ascending order of date.
        searchByDays(list, "2026-12-01", "2026-12-10");
        waitRows(lv, 2);
        assertEquals("日期:2026-12-05", text(row(lv, 0), R.id.date));
        assertEquals("日期:2026-12-09", text(row(lv, 1), R.id.date));

        lv.performItemClick(null, 1, 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        // The web view is told where it was opened from and is given the page address.
        assertEquals("wtgg", open.getStringExtra("from"));
        String url = open.getStringExtra("url");
        assertTrue(url, url.endsWith("/mmp/webapp/notice/N202.html"));
        // The page is fetched through the app's HTTP client to prove the address serves this
        // notice.
        assertTrue(CustomerHttpClient.get(url).contains("以摇号方式选定评估机构"));

        // a new search that finds nothing shows no rows
        searchByDays(list, "2025-01-01", "2025-01-02");
        waitFooter(lv, "没有获取到数据");
        // An empty search leaves zero rows, clearing the two from before.
        assertEquals(0, count(lv));
        // the next search pages again
        searchByDays(list, "2026-12-01", "2026-12-10");
        waitRows(lv, 2);
        // With only two matches, loading more reaches the end footer rather than a further page.
        lv.loadMore();
        waitFooter(lv, "数据加载完毕");
    }

    /**
     * Fills the dates on a search screen built from the list's own started intent, then delivers
     * its result to the list.
     */
    private static void searchByDays(WtggListActivity list, String ksrq, String jsrq) {
        list.findViewById(R.id.search).performClick();
        Intent toSearch = shadowOf(list).getNextStartedActivity();
        WtggSearchActivity search = Robolectric.buildActivity(WtggSearchActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.ksrq)).setText(ksrq);
        ((EditText) search.findViewById(R.id.jsrq)).setText(jsrq);
        search.findViewById(R.id.searchBtn).performClick();
        // Uses the search's recorded result code and intent, so whatever the search set is what
        // the list receives.
        shadowOf(list).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }
}
