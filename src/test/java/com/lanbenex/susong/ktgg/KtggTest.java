/*
 * Drives the hearing notice list through paging and searching against the court server. The first
 * page holds ten rows, loadMore asks for the next page, and the footer text reports when no page
 * is left. A search is done on KtggSearchActivity, built from the Intent the list started, and its
 * result is handed back to the list by hand; the list then reloads from its first page.
 */
package com.lanbenex.susong.ktgg;

import static com.lanbenex.susong.NoticeLists.count;
import static com.lanbenex.susong.NoticeLists.list;
import static com.lanbenex.susong.NoticeLists.row;
import static com.lanbenex.susong.NoticeLists.text;
import static com.lanbenex.susong.NoticeLists.waitFooter;
import static com.lanbenex.susong.NoticeLists.waitRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.NoticeLists;
import com.lanbenex.susong.R;
import com.lanbenex.susong.view.CustomListView;

import court.CourtServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** 开庭公告: the hearings of the Chengdu courts, page by page, and a search by case number and days. */
@RunWith(AppTestRunner.class)
public class KtggTest {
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
    public void hearingsListLoadMoreAndSearch() {
        KtggListActivity list = Robolectric.buildActivity(KtggListActivity.class).setup().get();
        CustomListView lv = list(list);
        // The first page must be in before loadMore is called, or the page count would be off.
        waitRows(lv, 10);
        // a page asked for with no network does not block the next one
        NoticeLists.network(list, false);
        lv.loadMore();
        NoticeLists.network(list, true);
        View first = row(lv, 0);
        assertEquals("案号:(2026)川0104民初101号", text(first, R.id.ah));
        assertEquals("审理法庭:第一法庭", text(first, R.id.slft));
        assertEquals("主审法官:王丽", text(first, R.id.zsfg));
        assertEquals("开庭时间:2026-12-18 09:30", text(first, R.id.ktsj));

        lv.loadMore();
        // The second page holds the last three of the thirteen hearings.
        waitRows(lv, 13);
        assertEquals("案号:(2026)川01行初19号", text(row(lv, 12), R.id.ah));
        // A third loadMore finds nothing more, so the footer changes and the count stays at
        // thirteen.
        lv.loadMore();
        waitFooter(lv, "数据加载完毕");
        assertEquals(13, count(lv));

        // Part of a case number together with a day range narrows the list to the one criminal
        // hearing in that range.
        search(list, "刑初", "2026-12-23", "2026-12-31");
        waitRows(lv, 1);
        assertEquals("案号:(2026)川0104刑初88号", text(row(lv, 0), R.id.ah));
        assertEquals("开庭时间:2026-12-23 09:00", text(row(lv, 0), R.id.ktsj));

        // a new search after the last page pages again
        search(list, "", "", "");
        waitRows(lv, 10);
        lv.loadMore();
        waitRows(lv, 13);
    }

    /**
     * Opens the search screen from the list, fills the case number and both days, and delivers the
     * search screen's result to the list, because Robolectric does not pass results between
     * hand-built activities. Empty strings clear every filter, as the full reload in the test
     * shows.
     */
    private static void search(KtggListActivity list, String ah, String ksrq, String jsrq) {
        list.findViewById(R.id.search).performClick();
        Intent toSearch = shadowOf(list).getNextStartedActivity();
        KtggSearchActivity search = Robolectric.buildActivity(KtggSearchActivity.class, toSearch).setup().get();
        // The court field is already filled when the search screen opens, so only the other fields
        // are typed.
        assertEquals("成都", ((EditText) search.findViewById(R.id.court)).getText().toString());
        ((EditText) search.findViewById(R.id.ah)).setText(ah);
        ((EditText) search.findViewById(R.id.ksrq)).setText(ksrq);
        ((EditText) search.findViewById(R.id.jsrq)).setText(jsrq);
        search.findViewById(R.id.searchBtn).performClick();
        shadowOf(list).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }
}
