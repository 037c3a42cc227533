/*
 * Checks the enforcement search screen and its result list against a CourtServer started once for
 * the class. listFrom presses search and builds ZxggListActivity from the intent the search screen
 * started, so the list sees whatever criteria that intent carries. The first test loads the courts
 * and expects a search without a court to be refused with a toast and no navigation. It then
 * checks the one matching person row field by field. The second switches to reward notices, where
 * the case-number field appears, and checks one hit, then the no-data footer.
 */
package com.lanbenex.susong.zxgg;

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
import org.robolectric.shadows.ShadowToast;

/** 执行公开: the list of persons subject to enforcement by court and name, and reward notices by case number. */
@RunWith(AppTestRunner.class)
public class ZxggTest {
    private static CourtServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourtServer.startForTests();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each call builds a fresh list from the newest started intent, so repeated searches never
     * reuse an earlier list.
     */
    private ZxggListActivity listFrom(ZxggSearchActivity search) {
        search.findViewById(R.id.searchBtn).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        return Robolectric.buildActivity(ZxggListActivity.class, intent).setup().get();
    }

    @Test
    public void personsByCourtAndName() {
        // The courts must be in the local tables before the court drop-down can offer them.
        NoticeLists.loadCourts();
        ZxggSearchActivity search = Robolectric.buildActivity(ZxggSearchActivity.class).setup().get();
        search.findViewById(R.id.searchBtn).performClick();
        assertEquals("请选择法院", ShadowToast.getTextOfLatestToast());
        // No started activity means the refused search never opened the list.
        assertNull(shadowOf(search).getNextStartedActivity());

        tap(search.findViewById(R.id.court));
        choose("成都市锦江区人民法院");
        ((EditText) search.findViewById(R.id.bzxr)).setText("王");
        ZxggListActivity list = listFrom(search);
        CustomListView lv = list(list);
        waitRows(lv, 1);
        View r = row(lv, 0);
        assertEquals("王某", text(r, R.id.sxbzxr_bzxr));
        assertEquals("失信被执行人", text(r, R.id.sxbzxr_xxlx));
        assertEquals("居民身份证", text(r, R.id.sxbzxr_zjzl));
        assertEquals("(2026)川0104执1203号", text(r, R.id.sxbzxr_ah));
        assertEquals("成都市锦江区人民法院", text(r, R.id.sxbzxr_fymc));
        assertEquals("(2025)川0104民初2231号民事判决书", text(r, R.id.sxbzxr_zxyjzw));
        // a refresh with no network leaves no old row on the screen
        assertFalse(refreshOffline(list).contains("王某"));
    }

    @Test
    public void rewardNoticesByCaseNumberAndNoneFound() {
        ZxggSearchActivity search = Robolectric.buildActivity(ZxggSearchActivity.class).setup().get();
        search.findViewById(R.id.zxxs).performClick();
        // Choosing reward notices reveals the case-number field.
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_ah).getVisibility());
        EditText ah = (EditText) search.findViewById(R.id.ah);
        // A partial case number that matches exactly one notice on the server.
        ah.setText("川0106");
        ZxggListActivity list = listFrom(search);
        CustomListView lv = list(list);
        waitRows(lv, 1);
        // The list title shows that it was opened in reward-notice mode.
        assertEquals("悬赏公告", ((android.widget.TextView) list.findViewById(R.id.title)).getText().toString());
        assertEquals("关于(2026)川0106执887号案件悬赏查找被执行人车辆的公告", text(row(lv, 0), R.id.title));
        assertEquals("日期:2026-12-01", text(row(lv, 0), R.id.date));

        // The same search screen is reused with a number that matches nothing, so the fresh list
        // shows only the no-data footer.
        ah.setText("川9999");
        waitFooter(list(listFrom(search)), "没有获取到数据");
    }
}
