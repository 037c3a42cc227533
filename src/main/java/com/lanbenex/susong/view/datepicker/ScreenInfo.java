/*
 * Reads the default display's metrics once, in the constructor; a later change of size is not
 * reflected in getHeight().
 */
package com.lanbenex.susong.view.datepicker;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size, which sets the size of the wheels' text.
 */
public class ScreenInfo {
	private final int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
	}

	/** The screen's height in pixels. */
	public int getHeight() {
		return height;
	}
}
