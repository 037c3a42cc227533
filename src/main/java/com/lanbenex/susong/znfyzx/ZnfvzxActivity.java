/*
 * Shows one published page in a WebView. The page address is fetched from the content service on a
 * background thread, passed to the main thread through handler, and the first row's URL is loaded.
 */
package com.lanbenex.susong.znfyzx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.mobile.mutil.android.content.AppContent;
import com.lanbenex.mobile.mutil.android.content.MContent;
import com.lanbenex.susong.R;

import java.util.List;

/**
 * 智能法律咨询: the court's published consultation page (content SSFW_107) in a WebView. The title
 * comes from the "title" extra.
 */
public class ZnfvzxActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sslc);
		init();
	}

	private void init() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("title"));
		ImageView search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps followed links inside this WebView instead of passing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		// The wide viewport with overview mode lays the page out at its own width and zooms out to
		// fit the screen.
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Asks for one row from offset 0; the last two text arguments are position and
				// count, as in the tests' page helper.
				MContent m = AppContent.getResourceList(
						"http://203.0.113.10:8090/mmp", "诉讼服务", "510100", "SSFW_107",
						null, null, null, null, "0", "1", true);
				Message msg = new Message();
				msg.obj = m;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch webView.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			MContent m = (MContent) msg.obj;
			List<MContent.MRow> rows = m.getResult() ? m.getRow() : null;
			// A failed reply or an empty list leaves the page blank, and no error is shown.
			if (rows != null && !rows.isEmpty()) {
				webView.loadUrl(rows.get(0).getUrl());
			}
		}
	};
}
