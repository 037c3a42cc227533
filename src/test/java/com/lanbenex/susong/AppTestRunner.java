/*
 * Sets class loading and per-test clean-up for every Robolectric test here: two packages come from
 * the ordinary class path, and windows are closed after each test.
 */
package com.lanbenex.susong;

import android.view.WindowManagerGlobal;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that leaves org.apache.http.* to the normal class path, where httpclient
 * 4.5 comes before android-all's old copies of 13 of its classes (SystemDefaultHttpClient fails
 * with NoSuchMethodError on SSLSocketFactory otherwise), and the court server's stand-in
 * (package court) too, so that a test class and the server it started share one copy. After each
 * test it closes the windows the test left open (see ClosingWindows).
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration for this method and only adds the two packages
        // that Robolectric's instrumenting loader must leave alone.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("court.")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return ClosingWindows.class;
    }

    /**
     * The app's own timers (an SMS code's countdown) go on changing a screen's views after its test.
     * Closed, those views lay out nothing during the next test's set-up, where a layout fails for
     * want of an application.
     */
    public static class ClosingWindows extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) {
                // true removes each root view at once, before the default after-test work runs.
                windows.removeView(windows.getRootView(name), true);
            }
            super.afterTest(method);
        }
    }
}
