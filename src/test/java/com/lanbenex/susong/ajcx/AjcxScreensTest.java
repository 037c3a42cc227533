/*
 * Robolectric tests of the case query screen. The screen keeps a list fragment tagged "list" and,
 * once a case opens, a detail fragment tagged "detail_login" above it. Helpers find both by tag
 * and wait through Wait.until for the answers from a court server started once for the class.
 * openCase must run on a list that can load rows, because it clicks the first row to get the
 * password dialog.
 */
package com.lanbenex.susong.ajcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbenex.commonview.pulltorefresh.PullToRefreshLayout;
import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.R;
import com.lanbenex.susong.Wait;
import com.lanbenex.susong.entity.Sitem;
import com.lanbenex.susong.http.AjcxService;
import com.lanbenex.susong.util.FileUtils;
import com.lanbenex.susong.view.DialogTip;

import court.CourtServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 案件查询: the case list and its search, a case opened by its query password, a document. */
@RunWith(AppTestRunner.class)
public class AjcxScreensTest {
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
     * The list fragment's view; it stays in place while a detail shows, only hidden.
     */
    private static View list(AjcxActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag("list").getView();
    }

    private static Dialog openCase(AjcxActivity a, String ah, String pwd) {
        ListView lv = (ListView) list(a).findViewById(R.id.listview);
        // The password dialog opens from a row, so rows must have loaded; the first row is always
        // clicked, whatever case number is typed afterwards.
        Wait.until("the cases", () -> lv.getAdapter().getCount() > 0);
        lv.performItemClick(null, 0, 0);
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.ajh)).setText(ah);
        ((EditText) login.findViewById(R.id.pwd)).setText(pwd);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void searchNarrowsTheListOfCases() {
        AjcxActivity a = Robolectric.buildActivity(AjcxActivity.class).setup().get();
        ListView lv = (ListView) list(a).findViewById(R.id.listview);
        // With no filter there are six cases, and the party name search leaves one.
        Wait.until("all cases", () -> lv.getAdapter().getCount() == 6);
        ((EditText) list(a).findViewById(R.id.area_anim).findViewById(R.id.dsr)).setText("李四");
        list(a).findViewById(R.id.search).performClick();
        Wait.until("the search", () -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("(2026)川01民终203号", ((TextView) row.findViewById(R.id.ah)).getText().toString());

        // no case found, then a pull for more: the load-more ends as a load-more
        PullToRefreshLayout ptrl = (PullToRefreshLayout) list(a).findViewById(R.id.refresh_view);
        ((EditText) list(a).findViewById(R.id.area_anim).findViewById(R.id.dsr)).setText("无此人");
        list(a).findViewById(R.id.search).performClick();
        // The empty search puts its no-data text in the layout's second child, and the load-more
        // puts its end text in the third child.
        Wait.until("no cases", () -> "暂无数据".equals(((TextView) ptrl.getChildAt(1)).getText().toString()));
        ptrl.loadMore();
        Wait.until("the load-more's end", () -> "没有更多数据了".equals(((TextView) ptrl.getChildAt(2)).getText().toString()));

        // the screen left while a search runs: its answer shows on the way back
        ActivityController<AjcxActivity> c = Robolectric.buildActivity(AjcxActivity.class).setup();
        ((EditText) list(c.get()).findViewById(R.id.area_anim).findViewById(R.id.dsr)).setText("李四");
        list(c.get()).findViewById(R.id.search).performClick();
        // The screen is stopped while the search runs and kept away for more than 3 seconds, so
        // the answer arrives in the background; after resume the rows and the success text must be
        // there.
        c.pause().stop();
        long left = System.currentTimeMillis();
        Wait.until("the answer while away", () -> System.currentTimeMillis() - left > 3000);
        c.start().resume();
        ListView back = (ListView) list(c.get()).findViewById(R.id.listview);
        Wait.until("the search's rows", () -> back.getAdapter().getCount() == 1);
        assertEquals("刷新成功", ((TextView) ((ViewGroup) back.getParent()).getChildAt(1)).getText().toString());
    }

    @Test
    public void aCaseGivenAtTheStartShowsAndBackOpensTheList() {
        Sitem s = new Sitem();
        // The case is fetched in the test itself and passed with type login, so the screen starts
        // on the detail.
        s.setData(AjcxService.getAnJianDetailByLogin("(2026)川01民终203号", "5521"));
        AjcxActivity a = Robolectric.buildActivity(AjcxActivity.class,
                new Intent().putExtra("type", "login").putExtra("data", s)).setup().get();
        assertEquals("一审判决书.txt", ((TextView) detail(a).findViewById(R.id.wsxx_layout).findViewById(R.id.clmc)).getText().toString());
        a.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list(a).getVisibility());
        // Back removes the detail fragment rather than only hiding it.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("detail_login"));
    }

    private static View detail(AjcxActivity a) {
        // Waits for both the fragment and its view, since the fragment can be found before its
        // view exists.
        Wait.until("the detail", () -> a.getSupportFragmentManager().findFragmentByTag("detail_login") != null
                && a.getSupportFragmentManager().findFragmentByTag("detail_login").getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag("detail_login").getView();
    }

    @Test
    public void aCaseOpensByItsPasswordAndItsDocumentDownloads() throws Exception {
        ActivityController<AjcxActivity> c = Robolectric.buildActivity(AjcxActivity.class).setup();
        openCase(c.get(), "(2026)川0104民初101号", "8812");
        detail(c.get());
        // turned while the case shows: the case comes back over the hidden list, nothing added twice
        c.recreate();
        AjcxActivity a = c.get();
        View d = detail(a);
        assertEquals(View.GONE, list(a).getVisibility());
        // Exactly two children, the list and one detail, so the restored detail was not added
        // twice.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.myframe)).getChildCount());
        Wait.until("the case flow", () -> d.findViewById(R.id.ajlc_layout).getVisibility() == View.VISIBLE);
        ViewGroup flow = (ViewGroup) d.findViewById(R.id.ajlc_layout);
        // The case flow has two stages, and the first is the filing stage.
        assertEquals(2, flow.getChildCount());
        assertEquals("立案", ((TextView) flow.getChildAt(0).findViewById(R.id.jdmc)).getText().toString());

        ViewGroup docs = (ViewGroup) d.findViewById(R.id.wsxx_layout);
        assertEquals("受理通知书.txt", ((TextView) docs.findViewById(R.id.clmc)).getText().toString());
        // The download asks for confirmation in a DialogTip, and its ok starts the download; the
        // saved file must contain text from the server's document.
        docs.findViewById(R.id.download).performClick();
        ((DialogTip) ShadowDialog.getLatestDialog()).findViewById(R.id.ok).performClick();
        File saved = new File(FileUtils.getDownloadDir(), "受理通知书.txt");
        Wait.until("the download", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("文件已保存到"));
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("本院已立案受理"));

        // back returns to the list, and a second case opens from it
        a.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list(a).getVisibility());
        // The detail view is detached, which shows back removed it.
        assertNull(d.getParent());
        openCase(a, "(2026)川01民终203号", "5521");
        assertEquals("一审判决书.txt", ((TextView) detail(a).findViewById(R.id.wsxx_layout).findViewById(R.id.clmc)).getText().toString());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        AjcxActivity a = Robolectric.buildActivity(AjcxActivity.class).setup().get();
        // A wrong password keeps the dialog open and adds no detail fragment.
        Dialog login = openCase(a, "(2026)川0104民初101号", "0000");
        Wait.until("the answer", () -> "查询密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isShowing());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("detail_login"));
    }
}
