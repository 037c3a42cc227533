/*
 * Resolves the file name, shows a non-cancelable horizontal progress dialog, then streams the url
 * on a worker thread into that name under FileUtils.getDownloadDir(). All UI work returns to the
 * main thread through the shared handler: progress updates are posted per chunk, and a last post
 * dismisses the dialog and shows the toast. showDownloadDialog() has to be called on the main
 * thread, since it builds and shows the dialog there, and progressDialog is the state both threads
 * share.
 */
package com.lanbenex.susong.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into the downloads folder (FileUtils.getDownloadDir()) under the given name,
 * or the url's last segment when the name is empty, showing the progress in a dialog. The user is
 * told by a toast where the file was saved, or that the download failed.
 */
public class DownloadManager {

	private Context mContext;
	private String url;
	private String fileName;
	private ProgressDialog progressDialog;
	/**
	 * Bound to the main looper, so Runnables posted from the download thread touch the dialog on
	 * the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public DownloadManager(Context context, String url, String fileName) {
		this.mContext = context;
		this.url = url;
		this.fileName = fileName;
	}

	public void showDownloadDialog() {
		final String name = fileName != null && fileName.trim().length() > 0 ? fileName.trim()
				: lastSegment(url);
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("正在下载");
		progressDialog.setMessage(name);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread() {
			public void run() {
				final File file = new File(FileUtils.getDownloadDir(), name);
				// Runs on the worker thread; ok and file are final so the posted Runnable can read
				// them.
				final boolean ok = download(file);
				handler.post(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(mContext, ok ? "文件已保存到：" + file.getAbsolutePath()
								: "下载失败！", Toast.LENGTH_LONG).show();
					}
				});
			}
		}.start();
	}

	private boolean download(File file) {
		HttpURLConnection conn = null;
		try {
			// Creates the download folder first; mkdirs returning false because the folder already
			// exists is ignored.
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Any status other than 200 fails before the output file is opened, so nothing is
			// written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// -1 when the server sends no length; then no progress is posted and the bar stays at
			// 0.
			final int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] b = new byte[8192];
				int n, done = 0;
				while ((n = in.read(b)) != -1) {
					out.write(b, 0, n);
					done += n;
					if (total > 0) {
						// done * 100L is computed as a long so large files cannot overflow int;
						// e.g. 4,096 of 16,384 bytes gives 25.
						final int percent = (int) (done * 100L / total);
						handler.post(new Runnable() {
							public void run() {
								progressDialog.setProgress(percent);
							}
						});
					}
				}
			} finally {
				// Closed in a finally so a read or write failure still releases both streams
				// before the outer catch removes the file.
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			// Tries to remove the partial output, so a failed download does not keep a
			// half-written file under that name.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String lastSegment(String url) {
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
