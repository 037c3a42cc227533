/*
 * Runs the start-up flow described below, then prints the next screen by walking its view tree;
 * the server is stopped in finally whatever step fails.
 */
package com.lanbenex.susong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbenex.susong.entity.LunPanItem;
import com.lanbenex.susong.view.MyLunPanView;

import court.CourtServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start here (README): the court server's stand-in, then the launcher activity of the
 * manifest under Robolectric, running its real start-up until the next screen shows; prints what
 * that screen shows. Run by name only (mvn test -Dtest=AppStart), it is not part of the suite.
 */
@RunWith(AppTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        CourtServer server = CourtServer.startForTests();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the launcher through create, start, resume and visible. The screen it
            // opens next is only recorded as a started intent, not built, so it is built below
            // from that intent.
            Robolectric.buildActivity(launcher, launch).setup();
            Intent[] next = new Intent[1];
            // The one-slot array lets the lambda keep the intent it found, since a lambda can
            // capture only effectively final locals.
            Wait.until("the screen after " + launcher.getSimpleName(), () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            Class<? extends Activity> screen = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            Activity shown = Robolectric.buildActivity(screen, next[0]).setup().get();
            System.out.println("== " + screen.getName());
            print(shown.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Skips a view that is not VISIBLE along with all its children. Otherwise it prints any
     * non-empty TextView text and each MyLunPanView item name from its itemList field, then
     * recurses into the children in index order.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof MyLunPanView) {
            for (LunPanItem item : ReflectionHelpers.<List<LunPanItem>>getField(v, "itemList")) {
                System.out.println(item.getName());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
