/*
 * Helpers that work the pop-up choice lists of forms the way a finger does: one opens a list, the
 * other clicks a row by its text.
 */
package com.lanbenex.susong;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Taps a pick-only field and chooses a row of the drop-down it opened, as a user does. */
public final class DropDowns {
    private DropDowns() {
    }

    /** A finger lifted on the field: the fields open their lists on ACTION_UP. */
    public static void tap(View field) {
        // The event goes straight to the field, so the field's own touch handling runs as it would
        // on a real tap.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Clicks the row of the latest drop-down whose entry shows this text. */
    public static void choose(String shown) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) window.getContentView().findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are maps. A row matches when any of its values equals the text, and the first
            // matching row is clicked.
            if (((Map<?, ?>) list.getAdapter().getItem(i)).containsValue(shown)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no row matched; it fails the test and names the text.
        fail(shown + " is not listed");
    }
}
