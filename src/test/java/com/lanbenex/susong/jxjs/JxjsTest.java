/*
 * Drives the commutation and parole search screens. An area is picked from a grid dialog, the
 * search screen starts the list screen, and each later screen is built from the Intent the earlier
 * one started. The NoticeLists helpers wait for rows to load and read their text, because results
 * arrive after setup. One test goes from a day's filings to a batch's prisoner list and then
 * refreshes both with the network off. The other switches to the hearings form and checks that a
 * hearing opens in WebViewActivity.
 */
package com.lanbenex.susong.jxjs;

import static com.lanbenex.susong.NoticeLists.list;
import static com.lanbenex.susong.NoticeLists.refreshOffline;
import static com.lanbenex.susong.NoticeLists.row;
import static com.lanbenex.susong.NoticeLists.text;
import static com.lanbenex.susong.NoticeLists.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.R;
import com.lanbenex.susong.WebViewActivity;
import com.lanbenex.susong.view.CustomListView;

import court.CourtServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** 减刑假释: filings under notice by area and day with a batch's prisoners, and hearings by area. */
@RunWith(AppTestRunner.class)
public class JxjsTest {
    private static CourtServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourtServer.startForTests();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** opens the area dialog from the field, checks the area in its grid and confirms */
    private static void pickArea(View field, int index) {
        // The click opens the dialog, so getLatestDialog returns it; looking for the grid before
        // the click would find no dialog.
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gridview);
        // getView builds the cell at index, and clicking its button checks that area in the
        // dialog.
        grid.getAdapter().getView(index, null, grid).findViewById(R.id.button).performClick();
        // Confirming closes the dialog and writes the checked area into the field, as the
        // assertion after the first call shows.
        dialog.findViewById(R.id.dialog_btn_qd).performClick();
    }

    /**
     * Returns the Intent the search button started, or null if the form refused to search.
     */
    private static Intent search(JxjsSearchActivity search) {
        search.findViewById(R.id.searchBtn).performClick();
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void filingsOfAnAreaOnADayAndABatchsPrisoners() {
        JxjsSearchActivity search = Robolectric.buildActivity(JxjsSearchActivity.class).setup().get();
        EditText court = (EditText) search.findViewById(R.id.court_lags);
        // Index 1 in the grid is the area the next assertion expects.
        pickArea(court, 1);
        assertEquals("成都", court.getText().toString());
        ((EditText) search.findViewById(R.id.gsrq)).setText("2026-12-12");
        // The list screen is built from the search Intent, so it receives the area and day entered
        // above.
        JxjsListActivity list = Robolectric.buildActivity(JxjsListActivity.class, search(search)).setup().get();
        CustomListView lv = list(list);
        waitRows(lv, 2);
        View first = row(lv, 0);
        assertEquals("四川省成都监狱", text(first, R.id.jxjs_jymc));
        assertEquals("成都市中级人民法院", text(first, R.id.jxjs_fymc));
        assertEquals("3", text(first, R.id.jxjs_jxrs));
        assertEquals("2", text(first, R.id.jxjs_jsrs));
        assertEquals("2026-12-08", text(first, R.id.jxjs_gskssj));
        assertEquals("四川省川西监狱", text(row(lv, 1), R.id.jxjs_jymc));

        lv.performItemClick(null, 1, 1);
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        JxjsLagsDetailActivity prisoners = Robolectric.buildActivity(JxjsLagsDetailActivity.class, toDetail).setup().get();
        CustomListView detail = list(prisoners);
        // The opened batch has five prisoners; the first row carries the case, name, crime,
        // sentence and prison opinion.
        waitRows(detail, 5);
        View prisoner = row(detail, 0);
        assertEquals("(2026)川01刑更1201号", text(prisoner, R.id.jxjs_ah));
        assertEquals("张某某", text(prisoner, R.id.jxjs_xm));
        assertEquals("盗窃罪", text(prisoner, R.id.jxjs_ypzm));
        assertEquals("有期徒刑五年", text(prisoner, R.id.jxjs_ypqk));
        assertTrue(text(prisoner, R.id.jxjs_jyjyj).startsWith("该犯在服刑期间认罪悔罪"));
        // a refresh with no network leaves no old row on either screen
        assertFalse(refreshOffline(prisoners).contains("张某某"));
        assertFalse(refreshOffline(list).contains("监狱"));
    }

    @Test
    public void hearingsOfAnAreaOpenInTheWebView() {
        JxjsSearchActivity search = Robolectric.buildActivity(JxjsSearchActivity.class).setup().get();
        // The ktgs tab shows the hearings form, which has its own area field, court_ktgs, separate
        // from the filings form's court_lags.
        search.findViewById(R.id.ktgs).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_form_ktgs).getVisibility());
        pickArea(search.findViewById(R.id.court_ktgs), 2);
        JxjsListActivity list = Robolectric.buildActivity(JxjsListActivity.class, search(search)).setup().get();
        CustomListView lv = list(list);
        waitRows(lv, 1);
        // Area index 2 has a single hearing, with its place and day shown in the row.
        assertEquals("四川省自贡监狱会见楼三楼", text(row(lv, 0), R.id.jxjs_ktgs_ktdd));
        assertEquals("2027-01-05", text(row(lv, 0), R.id.jxjs_ktgs_ktrq));

        lv.performItemClick(null, 1, 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        // The from extra names this module to WebViewActivity, and the url points at the hearing's
        // page on the server.
        assertEquals("jxjs", open.getStringExtra("from"));
        assertTrue(open.getStringExtra("url").endsWith("/mmp/webapp/notice/K403.html"));
    }
}
