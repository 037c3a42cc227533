/*
 * Helpers that read a notice screen's CustomListView through its HeaderViewListAdapter and wait on
 * it through Wait.until while background loads finish. They keep the wrapped data rows apart from
 * the refresh header and load-more footer. loadCourts fills the local court table from the server
 * for screens that pick a court. network and refreshOffline switch the shadowed
 * ConnectivityManager around a refresh. network(screen, false) must come before network(screen,
 * true), because the off call saves the active network info in the shared static field that the on
 * call puts back.
 */
package com.lanbenex.susong;


import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.lanbenex.susong.http.CommonService;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.view.CustomListView;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** What the notice screens show: the rows and the footer of their list, and their pickers. */
public final class NoticeLists {
    /**
     * Saved by network(screen, false) and restored by the next network(screen, true); it stays
     * null until the first off call, so an on call made before any off call sets no active
     * network.
     */
    private static NetworkInfo connected;

    private NoticeLists() {
    }

    public static CustomListView list(Activity a) {
        return (CustomListView) a.findViewById(R.id.listView);
    }

    /** the data rows (without the refresh header and the load-more footer) */
    public static int count(CustomListView lv) {
        // The wrapping adapter also counts header and footer views, and the wrapped adapter counts
        // only data rows: a list of 10 rows plus a header and a footer gives 10 here.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    /** data row i as the adapter draws it */
    public static View row(CustomListView lv, int i) {
        // A null convertView makes the adapter build a fresh row instead of reusing one, so the
        // view returned is not one of the list's children.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** the message in the list's footer */
    public static String footer(CustomListView lv) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
        // The footer sits at the wrapping adapter's last position, since getCount() there includes
        // headers and footers; all its texts are joined depth first.
        return texts(a.getView(a.getCount() - 1, null, lv));
    }

    public static void waitRows(CustomListView lv, int n) {
        // Waits for exactly n rows, so a list that grows past n keeps waiting until the timeout.
        Wait.until(n + " rows", () -> count(lv) == n);
    }

    public static void waitFooter(CustomListView lv, String msg) {
        Wait.until("the footer's " + msg, () -> footer(lv).contains(msg));
    }

    /** The courts' base table, loaded from the server into the local database as the start does. */
    @SuppressWarnings("unchecked")
    public static void loadCourts() {
        DBManager4Init db = new DBManager4Init(RuntimeEnvironment.getApplication());
        SQLiteDatabase w = db.getWDb();
        // Fetches the FYDM configuration rows, takes the list under the reply's lbList key and
        // stores it in the fydm table through the writable database, which is closed afterwards.
        db.addConfigdata((List<Map<String, String>>) CommonService.initConfigdata("FYDM").get("lbList"), "fydm", w);
        db.closeDB(w);
    }

    /** Takes the screen's network away, or gives it back. */
    public static void network(Activity screen, boolean on) {
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            // Only the off call records the current network, so two off calls in a row store null
            // and the later on call leaves no network.
            connected = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
    }

    /** A refresh with the network off: the texts the list shows after its next layout. */
    public static String refreshOffline(Activity screen) {
        // The refresh runs while the network is off, and the network returns before the layout and
        // the looper idle, so the texts read afterwards are what the offline refresh left on the
        // list.
        network(screen, false);
        ((CustomListView.ILoadListener) screen).onRefresh();
        network(screen, true);
        list(screen).requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        return texts(list(screen));
    }

    /**
     * Collects a view's text depth first: a TextView gives its own text, a ViewGroup the
     * concatenation of its children's texts, and any other view an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
