/*
 * Drives the post-judgement question screens against the court server for a user that logIn sets
 * up in the prefs and in the local yyaj table. The list loads from the server after the screen
 * opens, so waitForList polls until it holds more rows than a given count. One test opens an
 * answer from the list. Another stops the server to see the pull header report failure and then
 * restarts it. The last fills the new-question form, attaches a file through FileSelectorActivity,
 * submits it, and checks the list and the server's questions store.
 */
package com.lanbenex.susong.phdy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbenex.fileselector.FileSelectorActivity;
import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.R;
import com.lanbenex.susong.Wait;
import com.lanbenex.susong.util.DBManager;

import court.CourtServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 判后答疑: the questions on the user's cases, one's answer, a new question with an attachment. */
@RunWith(AppTestRunner.class)
public class PhdyScreensTest {
    private static CourtServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourtServer.startForTests();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** what LoginDialog stores for zhangsan: the account, and the cases in the local table yyaj */
    private static void logIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("susong", Context.MODE_PRIVATE).edit()
                .putString("xyyhdm", "zhangsan").putBoolean("isLogin", true).commit();
        // ajlsh, ajh and cxmm differ per case, while sqrxh and isyz are set to "1" for both.
        ArrayList<HashMap<String, Object>> cases = new ArrayList<>();
        for (String[] c : new String[][]{{"20260001", "(2026)川0104民初101号", "8812"}, {"20260002", "(2026)川0104民初102号", "3307"}}) {
            HashMap<String, Object> m = new HashMap<>();
            m.put("ajlsh", c[0]);
            m.put("ajh", c[1]);
            m.put("cxmm", c[2]);
            m.put("sqrxh", "1");
            m.put("isyz", "1");
            cases.add(m);
        }
        // addYyaj writes the cases to the local database, where the form's case-number popup reads
        // them.
        new DBManager(RuntimeEnvironment.getApplication()).addYyaj(cases);
    }

    /**
     * The view is looked up again on each poll because it may not exist when the wait starts; more
     * is the row count the list must exceed.
     */
    private static ListView waitForList(Activity a, int more) {
        Wait.until("more than " + more + " questions", () -> a.findViewById(R.id.listview) != null
                && ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount() > more);
        return (ListView) a.findViewById(R.id.listview);
    }

    /**
     * getView builds a fresh row for position i, and the text of the view with the given id inside
     * it is returned.
     */
    private static String row(ListView lv, int i, int id) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    /** chooses the file in the file picker that the screen started, and hands the choice back */
    public static void attach(Activity a, File file) {
        // The picker was started by the click just before, so this is its Intent, and taking it
        // here consumes it.
        Intent pick = shadowOf(a).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(FileSelectorActivity.class, pick).setup().get();
        // The file list is reached by position, as the third child of the first view in the
        // content frame.
        ListView files = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            // Items are file names; every row whose name matches is clicked.
            if (file.getName().equals(files.getAdapter().getItem(i))) {
                files.performItemClick(null, i, i);
            }
        }
        // The picker's result is delivered to the screen as if the picker had returned RESULT_OK.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void aQuestionsAnswerOpensFromTheList() {
        logIn();
        PhdyActivity a = Robolectric.buildActivity(PhdyActivity.class).setup().get();
        ListView lv = waitForList(a, 0);
        assertEquals("答复内容:利息自借款到期之日起算，详见判决书第三项。", row(lv, 0, R.id.clmc));
        lv.performItemClick(null, 0, 0);
        // Clicking the row loads the answer, so the wait checks both that dfr exists and that it
        // shows the answerer.
        Wait.until("the answer", () -> a.findViewById(R.id.dfr) != null
                && "答复人:王法官".equals(((TextView) a.findViewById(R.id.dfr)).getText().toString()));
        assertEquals("反应的问题:判决书中的利息从何时起算？", ((TextView) a.findViewById(R.id.sqnr)).getText().toString());
    }

    @Test
    public void aListWhoseRequestFailsEndsItsRefresh() throws Exception {
        logIn();
        // With the server down, the list's request fails; the finally block restarts it into the
        // shared field so that later tests and @AfterClass still have a running server.
        server.stop();
        try {
            ViewGroup pull = Robolectric.buildActivity(PhdyActivity.class).setup().get().findViewById(R.id.refresh_view);
            // the header (child 1) of the pull-to-refresh layout
            Wait.until("the failed refresh", () -> "刷新失败".equals(((TextView) pull.getChildAt(1)).getText().toString()));
        } finally {
            server = CourtServer.startForTests();
        }
    }

    @Test
    public void aNewQuestionWithAnAttachmentIsThenInTheList() throws Exception {
        logIn();
        PhdyActivity a = Robolectric.buildActivity(PhdyActivity.class).setup().get();
        // before is the count just loaded, so after returning, the new question is expected at
        // that position.
        int before = waitForList(a, 0).getAdapter().getCount();
        a.findViewById(R.id.xj).performClick();
        Wait.until("the form", () -> a.findViewById(R.id.tianjia) != null);

        // The case-number field reacts to a touch release rather than a click, opening a popup
        // that lists the cases logIn stored.
        a.findViewById(R.id.ah).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) popup.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        assertEquals("(2026)川0104民初101号", ((EditText) a.findViewById(R.id.ah)).getText().toString());
        ((EditText) a.findViewById(R.id.beiz)).setText("判决书何时生效？");

        // The file is written to external storage so that the picker lists it under its own name.
        File file = new File(Environment.getExternalStorageDirectory(), "证据清单.txt");
        Files.write(file.toPath(), "证据一".getBytes("UTF-8"));
        a.findViewById(R.id.tianjia).performClick();
        attach(a, file);
        ViewGroup attachments = (ViewGroup) a.findViewById(R.id.fujian_layout);
        // An attachment row is added once the upload is done, one child per file.
        Wait.until("the upload", () -> attachments.getChildCount() == 1);

        a.findViewById(R.id.submit).performClick();
        Wait.until("the answer", () -> "登记成功".equals(ShadowToast.getTextOfLatestToast()));
        // Going back reloads the list, which must then hold more than before rows.
        a.findViewById(R.id.back).performClick();
        ListView lv = waitForList(a, before);
        assertEquals("反应内容:判决书何时生效？", row(lv, before, R.id.clmc));
        // The server stored the question with the attachment's file name, looked up by the
        // question's text.
        assertEquals("证据清单.txt", server.store.find("questions", "sqnr", "判决书何时生效？").get(0).get("fjmc"));
    }
}
