/*
 * Runs two checks: content paging by position and count against the running court server, and the
 * round trip of a date through the wheel dialog. The server is started once for the class and
 * stopped after it.
 */
package com.lanbenex.susong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.lanbenex.mobile.mutil.android.content.AppContent;
import com.lanbenex.mobile.mutil.android.content.MContent;
import com.lanbenex.susong.util.DialogUtils;
import com.lanbenex.susong.view.datepicker.WheelView;

import court.CourtServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The content library against the court's stand-in, and the date wheel of the filing form. */
@RunWith(AppTestRunner.class)
public class ContentAndDateTest {
    private static final String BASE = "http://203.0.113.10:8090/mmp";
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
     * Fetches one page of SSFW_104 rows, starting at position and at most count long, and fails
     * the test unless the reply reports success.
     */
    private static List<MContent.MRow> page(String position, String count) {
        MContent m = AppContent.getResourceList(BASE, "诉讼服务", "510100", "SSFW_104",
                null, null, null, null, position, count, true);
        assertTrue(m.getResult());
        return m.getRow();
    }

    @Test
    public void contentComesInPagesAtTheOffsetAndItsPagesOpen() throws Exception {
        // Pages of 4 over the six rows of this type: offset 0 gives 4 rows, offset 4 gives the
        // last 2, and offset 6 gives none.
        List<MContent.MRow> first = page("0", "4");
        List<MContent.MRow> second = page("4", "4");
        assertEquals(4, first.size());
        assertEquals(2, second.size());
        assertEquals(0, page("6", "4").size());
        // The second page starts where the first ended and does not repeat its last row.
        assertNotEquals(first.get(3).getTitle(), second.get(0).getTitle());
        // newest first
        assertTrue(first.get(0).getReleaseTime().compareTo(second.get(1).getReleaseTime()) >= 0);

        // The row's URL is served too, and its page carries the row's title; the html is the
        // failure message.
        try (InputStream in = new URL(first.get(0).getUrl()).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains(first.get(0).getTitle()));
        }
    }

    @Test
    public void chosenDateComesBackFormatted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        // The field's current date decides where the wheels open: day 5 sits at item 4, since
        // items count from 0.
        field.setText("2026-03-05");
        final Date[] told = new Date[1];
        DialogUtils.selectTimeYMD(activity, field, new DialogUtils.SelectTimeListener() {
            @Override
            public void onSelectedTime(Date date, String time) {
                told[0] = date;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        WheelView day = (WheelView) dialog.findViewById(R.id.day);
        WheelView month = (WheelView) dialog.findViewById(R.id.month);
        assertEquals(4, day.getCurrentItem());
        // Item 1 is the second month and item 8 the ninth day, which is what the formatted text
        // below expects.
        month.setCurrentItem(1); // February has 28 days in 2026
        day.setCurrentItem(8);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK click posted to the main looper before the field and the listener are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2026-02-09", field.getText().toString());
        assertEquals("2026-02-09", new SimpleDateFormat("yyyy-MM-dd").format(told[0]));
    }
}
