/*
 * isNetworkConnected() delegates to ConnectionDetector, and openNetwork() shows a toast and opens
 * the wireless settings.
 */
package com.lanbenex.susong.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Network state for the list screens, and the way to the network settings when there is none.
 */
public class NetworkUtils {
	private Context context;

	public NetworkUtils(Context context) {
		this.context = context;
	}

	public boolean isNetworkConnected() {
		return new ConnectionDetector(context).isConnectingToInternet();
	}

	public void openNetwork() {
		Toast.makeText(context, "网络未连接，请设置网络", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// NEW_TASK lets a context that is not an Activity start the settings screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
