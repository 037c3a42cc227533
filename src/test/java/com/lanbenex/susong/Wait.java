/*
 * Polls a condition every 50 ms for up to 20 seconds, idling the main looper before each check so
 * posted callbacks run; a timeout or an interrupt fails the test with an AssertionError naming
 * what was awaited.
 */
package com.lanbenex.susong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work that the app does on its own threads, idling the main looper meanwhile. */
public final class Wait {
    private Wait() {
    }

    public static void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
