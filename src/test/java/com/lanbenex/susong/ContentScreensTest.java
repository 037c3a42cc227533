/*
 * Drives the content screens against one court server shared by the whole class. Where a test
 * needs other data, it adds or removes rows in the server's store and puts them back in finally.
 * Helpers find a screen's list, its refresh header and load-more footer, the text of a freshly
 * built row, the number of pages in the fragment frame, and the URL a WebView loaded last.
 * Wait.until holds each test until its loads have finished. Expected counts and page numbers are
 * those of the server's own data.
 */
package com.lanbenex.susong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbenex.commonview.pulltorefresh.PullToRefreshLayout;
import com.lanbenex.susong.bszn.BsznActivity;
import com.lanbenex.susong.fydt.FydtActivity;
import com.lanbenex.susong.fyjj.FyjjActivity;
import com.lanbenex.susong.splc.SplcActivity;
import com.lanbenex.susong.sslc.SslcActivity;
import com.lanbenex.susong.ssxz.SsxzActivity;
import com.lanbenex.susong.swgk.SwgkActivity;
import com.lanbenex.susong.util.FileUtils;
import com.lanbenex.susong.wsmb.WsmbActivity;
import com.lanbenex.susong.znfyzx.ZnfvzxActivity;

import court.CourtServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The content screens (诉讼指南 and 司法公开's published content) against the court's stand-in. */
@RunWith(AppTestRunner.class)
public class ContentScreensTest {
    /**
     * A detail page is this prefix plus the content's page number and .html.
     */
    private static final String PAGE = "http://203.0.113.10:8090/mmp/webapp/content/";
    private static CourtServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourtServer.startForTests();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static PullToRefreshLayout layout(Activity a) {
        return (PullToRefreshLayout) a.findViewById(R.id.refresh_view);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    /** the refresh header (1) or the load-more footer (2) of the list's layout */
    private static String bar(Activity a, int which) {
        return ((TextView) layout(a).getChildAt(which)).getText().toString();
    }

    /**
     * Builds a new row view with no view to reuse and no parent, then reads one TextView by id.
     */
    private static String text(ListAdapter adapter, int pos, int id) {
        return ((TextView) adapter.getView(pos, null, null).findViewById(id)).getText().toString();
    }

    /**
     * Counts the child views of the fragment frame: 1 is the list alone, 2 is the list plus an
     * open detail.
     */
    private static int pages(Activity a) {
        return ((ViewGroup) a.findViewById(R.id.myframe)).getChildCount();
    }

    /**
     * Idling the main looper lets the fragment change queued by the click happen before the caller
     * checks.
     */
    private static void back(Activity a) {
        a.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With 0 it looks for the WebView in the activity's own layout; with any other value it looks
     * in the view of the fragment tagged detail. The result is null until something has loaded.
     */
    private static String shownUrl(Activity a, int webviewParent) {
        View v = webviewParent == 0 ? a.getWindow().getDecorView()
                : ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("detail").getView();
        return shadowOf((WebView) v.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Builds one content row for the store. cols alternates key and value, so the loop steps by 2;
     * the body repeats the title, and there is no picture or file.
     */
    private static Map<String, String> row(String id, String type, String title, String date) {
        Map<String, String> r = new LinkedHashMap<>();
        String[] cols = {"id", id, "app", "诉讼服务", "fydm", "510100", "type", type, "title", title,
                "from", "立案庭", "releasetime", date, "viewpic", "", "file", "", "content", title};
        for (int i = 0; i < cols.length; i += 2) {
            r.put(cols[i], cols[i + 1]);
        }
        return r;
    }

    @Test
    public void noticesListPageByPageAndOpenOne() {
        List<Map<String, String>> content = server.store.table("content");
        // Adds forty notices older than the six the server already has; with newest first, those
        // six come first.
        for (int i = 1; i <= 40; i++) {
            content.add(row("t" + i, "SSFW_103", "须知补充" + i, "2025-12-01"));
        }
        try {
            Activity a = Robolectric.buildActivity(SsxzActivity.class).setup().get();
            assertEquals("诉讼须知", ((TextView) a.findViewById(R.id.title)).getText().toString());
            ListView lv = list(a);
            // The first page holds 40 rows: the server's own six, then extras 1 to 34. The header
            // shows the refresh-success text.
            Wait.until("the first page", () -> lv.getCount() == 40 && bar(a, 1).equals("刷新成功"));
            assertEquals("送达地址确认须知", text(lv.getAdapter(), 0, R.id.bt));
            assertEquals("日期:2026-01-08", text(lv.getAdapter(), 0, R.id.rq));
            assertEquals("须知补充34", text(lv.getAdapter(), 39, R.id.bt));

            layout(a).loadMore();
            // The second page brings the other six extras, so the 46 rows end with extra 40.
            Wait.until("the second page", () -> lv.getCount() == 46);
            assertEquals("须知补充40", text(lv.getAdapter(), 45, R.id.bt));
            layout(a).loadMore();
            // A third load finds nothing; it shows the no-more footer and leaves the count at 46.
            Wait.until("the end of the list", () -> bar(a, 2).equals("没有更多数据了"));
            assertEquals(46, lv.getCount());

            // Row 1 opens in a detail fragment. The list fragment is hidden, not removed, so back
            // shows it again, still with 46 rows.
            lv.performItemClick(null, 1, 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PAGE + "1013.html", shownUrl(a, 1));
            Fragment listFragment = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("list");
            assertTrue(listFragment.isHidden());
            a.findViewById(R.id.back).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(listFragment.isHidden());
            assertEquals(46, lv.getCount());
            // A second back, with only the list shown, finishes the activity.
            a.findViewById(R.id.back).performClick();
            assertTrue(a.isFinishing());
        } finally {
            // The server lives for the whole class, so the added rows must leave the store even
            // when an assertion fails.
            content.removeIf(r -> r.get("id").startsWith("t"));
        }
    }

    @Test
    public void refreshWithNothingPublishedEmptiesTheList() {
        List<Map<String, String>> content = server.store.table("content");
        Activity a = Robolectric.buildActivity(SsxzActivity.class).setup().get();
        ListView lv = list(a);
        Wait.until("the rows", () -> lv.getCount() == 6);
        // Copied so the same rows can be added back afterwards. Every SSFW_103 row is removed, so
        // the refresh gets an empty reply.
        List<Map<String, String>> taken = new ArrayList<>(server.store.find("content", "type", "SSFW_103"));
        content.removeAll(taken);
        try {
            layout(a).autoRefresh();
            // An empty refresh clears the list and shows the no-data header; a load-more after it
            // ends with the no-more footer and leaves the header text as it was.
            Wait.until("the empty refresh", () -> bar(a, 1).equals("暂无数据"));
            assertEquals(0, lv.getCount());
            layout(a).loadMore();
            Wait.until("the empty load-more", () -> bar(a, 2).equals("没有更多数据了"));
            assertEquals("暂无数据", bar(a, 1));
        } finally {
            content.addAll(taken);
        }
    }

    @Test
    public void theOtherListsShowTheirContentAndOpenIt() {
        // Each entry holds the screen, its title, its row count, its first row's title and the
        // page number of that row's detail.
        Object[][] screens = {
                {SsxzActivity.class, "诉讼须知", 6, "送达地址确认须知", "1014"},
                {SwgkActivity.class, "审务公开", 6, "关于2026年清明节假期诉讼服务安排的公告", "1003"},
                {FydtActivity.class, "法院动态", 6, "关于2026年清明节假期诉讼服务安排的公告", "1003"},
                {BsznActivity.class, "办事指南", 7, "诉讼费缓减免申请指南", "1027"},
                {SplcActivity.class, "审判流程", 6, "（2026）川01民初318号案件开庭公告", "1028"},
        };
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) s[0]).setup();
            Activity a = c.get();
            assertEquals(s[1], ((TextView) a.findViewById(R.id.title)).getText().toString());
            ListView lv = list(a);
            Wait.until(s[1] + "'s rows", () -> lv.getCount() == (int) s[2]);
            assertEquals(s[3], text(lv.getAdapter(), 0, R.id.bt));
            // Opens the first row and checks its page; back then leaves the list as the only page.
            lv.performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PAGE + s[4] + ".html", shownUrl(a, 1));
            back(a);
            assertEquals(s[1] + ": the list alone after back", 1, pages(a));

            // turned while a detail is open: the restored list and detail, the detail still shown
            lv.performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            // recreate rebuilds the activity as on a configuration change. Both fragments come
            // back, with the list still hidden and the detail on the same page.
            Activity b = c.recreate().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(s[1] + ": pages after turning", 2, pages(b));
            assertEquals(PAGE + s[4] + ".html", shownUrl(b, 1));
            assertTrue(((FragmentActivity) b).getSupportFragmentManager().findFragmentByTag("list").isHidden());
            back(b);
            assertEquals(1, pages(b));
            // The recreated list fills its rows again, so the test waits for them before turning
            // once more.
            Wait.until(s[1] + "'s rows again", () -> list(b).getCount() == (int) s[2]);
            Activity d = c.recreate().get(); // turned on the list
            shadowOf(Looper.getMainLooper()).idle();
            // Turned with only the list shown, the activity brings no detail back.
            assertEquals(s[1] + ": pages after turning on the list", 1, pages(d));
            back(d);
            assertTrue(d.isFinishing());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFailedReplyEndsTheLoadMoreAndTheRefresh() throws Exception {
        Class<?>[] screens = {SsxzActivity.class, SwgkActivity.class, FydtActivity.class, BsznActivity.class,
                SplcActivity.class};
        // Every screen is loaded while the server still runs, so the failures below come only from
        // stopping it.
        List<Activity> shown = new ArrayList<>();
        for (Class<?> k : screens) {
            Activity a = Robolectric.buildActivity((Class<Activity>) k).setup().get();
            Wait.until(k.getSimpleName() + "'s rows", () -> list(a).getCount() > 0 && bar(a, 1).equals("刷新成功"));
            shown.add(a);
        }
        // With the server stopped, every request from these screens fails: the footer then reads
        // the load-failed text and the header the refresh-failed text.
        server.stop();
        try {
            for (Activity a : shown) {
                layout(a).loadMore();
                Wait.until(a.getClass().getSimpleName() + "'s failed load-more", () -> bar(a, 2).equals("加载失败"));
                layout(a).autoRefresh();
                Wait.until(a.getClass().getSimpleName() + "'s failed refresh", () -> bar(a, 1).equals("刷新失败"));
            }
        } finally {
            // Starts a fresh server for the class's later tests and stores it in the field, so
            // stopServer stops this one.
            server = CourtServer.startForTests();
        }
    }

    @Test
    public void aRowsPictureComesAfterTheRowIsShown() {
        // The picture row has a later release date than all the others, so on the SplcActivity
        // list it comes first of 7.
        Map<String, String> pic = row("p1", "SSFW_106", "庭审图片", "2026-12-01");
        pic.put("viewpic", "http://203.0.113.10:8090/mmp/webapp/file/gallery1.png");
        server.store.table("content").add(pic);
        try {
            Activity a = Robolectric.buildActivity(SplcActivity.class).setup().get();
            ListView lv = list(a);
            Wait.until("the rows", () -> lv.getCount() == 7);
            ImageView img = (ImageView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.img);
            // getView returns before the picture arrives; the download sets the drawable on the
            // same ImageView later.
            assertNull("binding the row waits for no download", img.getDrawable());
            Wait.until("the picture", () -> img.getDrawable() != null);
        } finally {
            server.store.table("content").remove(pic);
        }
    }

    @Test
    public void processStepsShowTheChosenStepsPage() {
        Activity a = Robolectric.buildActivity(SslcActivity.class).setup().get();
        // The first step's page loads without any choice being made.
        Wait.until("the first step's page", () -> shownUrl(a, 0) != null);
        assertEquals(PAGE + "1019.html", shownUrl(a, 0));
        // The search icon opens a pop-up list of six steps. Choosing one loads its page at once,
        // with no wait, and closes the pop-up.
        a.findViewById(R.id.search).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView steps = (ListView) window.getContentView().findViewById(R.id.listView);
        assertEquals(6, steps.getAdapter().getCount());
        assertEquals("刑事自诉案件流程", text(steps.getAdapter(), 2, R.id.itemName));
        steps.performItemClick(null, 2, 2);
        assertEquals(PAGE + "1017.html", shownUrl(a, 0));
        assertFalse(window.isShowing());
    }

    @Test
    public void courtIntroductionShowsItsSections() {
        // Follows the same pattern as the steps: the first section's page loads first, then the
        // pop-up offers three sections.
        Activity a = Robolectric.buildActivity(FyjjActivity.class).setup().get();
        Wait.until("the introduction", () -> shownUrl(a, 0) != null);
        assertEquals(PAGE + "1034.html", shownUrl(a, 0));
        a.findViewById(R.id.search).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView sections = (ListView) window.getContentView().findViewById(R.id.listView);
        assertEquals(3, sections.getAdapter().getCount());
        assertEquals("诉讼服务中心", text(sections.getAdapter(), 2, R.id.name));
        sections.performItemClick(null, 2, 2);
        assertEquals(PAGE + "1036.html", shownUrl(a, 0));
    }

    @Test
    public void legalConsultationShowsThePublishedPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZnfvzxActivity.class)
                .putExtra("title", "智能法律咨询");
        // The title comes from the intent extra. The page is the first published row's, loaded
        // after the background fetch.
        Activity a = Robolectric.buildActivity(ZnfvzxActivity.class, intent).setup().get();
        assertEquals("智能法律咨询", ((TextView) a.findViewById(R.id.title)).getText().toString());
        Wait.until("the page", () -> shownUrl(a, 0) != null);
        assertEquals(PAGE + "1037.html", shownUrl(a, 0));
    }

    @Test
    public void templateDownloadsIntoTheDownloadsFolder() throws Exception {
        // Deleted first so that a file left by an earlier run cannot pass the byte check.
        File saved = new File(FileUtils.getDownloadDir(), "民事起诉状.doc");
        saved.delete();
        Activity a = Robolectric.buildActivity(WsmbActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.listView);
        // The 35 templates are there as soon as setup returns, with no wait.
        assertEquals(35, lv.getCount());
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("民事起诉状", ((TextView) first.findViewById(R.id.bt)).getText().toString());

        // The jt view asks before downloading. The positive button starts the download, and a
        // toast with the saved path reports when it ends.
        first.findViewById(R.id.jt).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until("the download", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("文件已保存到：" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The saved bytes must equal the server's copy of the template, read from a path relative
        // to the working directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/court/data/files/1minshiqisuzhuang.doc").toPath()),
                Files.readAllBytes(saved.toPath()));
    }
}
