/*
 * Application subclass whose onCreate fills static fields that other code reads later: the
 * application context and the installed versionName; it also owns the shared tip-count map.
 */
package com.lanbenex.susong;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the app context, the installed version and the tip counts of the
 * user's cases that the home screen shows.
 */
public class MyApplication extends Application {

	public static Context APP_CONTEXT;

	/** versionName of the installed package, such as "V1.0" */
	public static String localVersion;

	/** tip counts of 我的案件 by kind: lyfgs, djcls, lqwss, wslas */
	public static Map<String, Integer> wdajTipNumMap = new HashMap<String, Integer>();

	@Override
	public void onCreate() {
		super.onCreate();
		APP_CONTEXT = getApplicationContext();
		// On NameNotFoundException only the stack trace is printed, so localVersion stays null.
		try {
			localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
