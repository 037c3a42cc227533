/*
 * Tests the public case list against a CourtServer started once for the class. The list loads by
 * itself on start, its search button opens GzcxSearchActivity, and each search's result intent is
 * replayed into the list, which reloads. The test covers an empty case number, a number with no
 * match, a match of two rows, and then asking for a page beyond the last.
 */
package com.lanbenex.susong.gzcx;

import static com.lanbenex.susong.NoticeLists.count;
import static com.lanbenex.susong.NoticeLists.footer;
import static com.lanbenex.susong.NoticeLists.list;
import static com.lanbenex.susong.NoticeLists.row;
import static com.lanbenex.susong.NoticeLists.text;
import static com.lanbenex.susong.NoticeLists.waitFooter;
import static com.lanbenex.susong.NoticeLists.waitRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.R;
import com.lanbenex.susong.Wait;
import com.lanbenex.susong.view.CustomListView;

import court.CourtServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 公众查询: the public case list, searched by case number within the court and type it shows. */
@RunWith(AppTestRunner.class)
public class GzcxTest {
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
    public void casesSearchedByCaseNumber() {
        GzcxListActivity list = Robolectric.buildActivity(GzcxListActivity.class).setup().get();
        CustomListView lv = list(list);
        // the first load (this year's civil cases of Chengdu) is in before the search
        Wait.until("the first load", () -> count(lv) > 0 || footer(lv).contains("没有获取到数据"));

        list.findViewById(R.id.search).performClick();
        Intent toSearch = shadowOf(list).getNextStartedActivity();
        GzcxSearchActivity search = Robolectric.buildActivity(GzcxSearchActivity.class, toSearch).setup().get();
        // The search screen opens with the type the list shows already filled in.
        assertEquals("民事", ((EditText) search.findViewById(R.id.lx)).getText().toString());
        search.findViewById(R.id.searchBtn).performClick();
        // An empty case number gets a toast and leaves the result at RESULT_CANCELED.
        assertEquals("请填写案号", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());

        ((EditText) search.findViewById(R.id.ah)).setText("川9999");
        search.findViewById(R.id.searchBtn).performClick();
        // The same search screen is reused: each click sets a new result, which is handed to the
        // list as the answer to toSearch.
        shadowOf(list).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // A number with no match leaves the list empty, with the no-data text in the footer.
        waitFooter(lv, "没有获取到数据");
        ((EditText) search.findViewById(R.id.ah)).setText("川0104");
        search.findViewById(R.id.searchBtn).performClick();
        shadowOf(list).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitRows(lv, 2);
        View first = row(lv, 0);
        // Each row's text carries its label prefix, so the checks include it.
        assertEquals("案号: (2026)川0104民初101号", text(first, R.id.ah));
        assertEquals("审理法庭: 成都市锦江区人民法院", text(first, R.id.slfy));
        assertEquals("案    由: 买卖合同纠纷", text(first, R.id.ay));
        assertEquals("立案日期: 2026-03-02", text(first, R.id.larq));
        assertEquals("当 事 人: 张三,王五", text(row(lv, 1), R.id.dsr));
        // after a search that found nothing, the next one still asks for its next page
        lv.loadMore();
        // Only two rows match, so the next page is empty and the footer reports everything loaded.
        waitFooter(lv, "数据加载完毕");
    }
}
