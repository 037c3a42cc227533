/*
 * showDownloadDialog() runs on the main thread: it shows a non-cancelable dialog holding a
 * horizontal ProgressBar, then download() runs on a new thread. That thread streams apkUrl into
 * the downloads folder under the url's last segment and posts progress through the main-looper
 * handler. Its last post either starts the install intent or shows a failure toast, each after
 * dismissing the dialog.
 */
package com.lanbenex.susong.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app, showing its progress, and opens it for installation.
 */
public class UpdateManager {
	private Activity mActivity;
	private String apkUrl;
	private AlertDialog downloadDialog;
	private ProgressBar progressBar;
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Activity activity, String apkUrl) {
		this.mActivity = activity;
		this.apkUrl = apkUrl;
	}

	public void showDownloadDialog() {
		progressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
		downloadDialog = new AlertDialog.Builder(mActivity)
				.setTitle("正在下载新版本")
				.setView(progressBar)
				.setCancelable(false)
				.create();
		downloadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// -1 when the length is unknown; then every posted progress is 0.
			final int length = conn.getContentLength();
			File dir = new File(FileUtils.getDownloadDir());
			dir.mkdirs();
			// The file name is everything after the last '/', query string included.
			final File apk = new File(dir, apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			int n;
			int count = 0;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				count += n;
				// e.g. 512,000 of 2,048,000 bytes gives 25.
				final int progress = length > 0 ? count * 100 / length : 0;
				handler.post(new Runnable() {
					public void run() {
						progressBar.setProgress(progress);
					}
				});
			}
			out.close();
			in.close();
			handler.post(new Runnable() {
				public void run() {
					downloadDialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The package-archive MIME type makes the system's installer handle the file
					// URI.
					intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(intent);
				}
			});
		} catch (final Exception e) {
			handler.post(new Runnable() {
				public void run() {
					downloadDialog.dismiss();
					Toast.makeText(mActivity, "下载新版本失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
