/*
 * Fetches the list of introduction pages on a worker thread and passes it to handler, which runs
 * on the main thread and builds the drop-down and loads the first page. Until that message
 * arrives, window is null, so tapping the search icon does nothing. data, window and webView are
 * shared between handler and the drop-down's click listener.
 */
package com.lanbenex.susong.fyjj;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.mobile.mutil.android.content.AppContent;
import com.lanbenex.mobile.mutil.android.content.MContent;
import com.lanbenex.mobile.mutil.android.content.MContent.MRow;
import com.lanbenex.susong.R;
import com.lanbenex.susong.view.DropDownWindow_Sszn;

import java.util.List;

/**
 * 法院简介: the court's introduction pages (content SSFW_101) in a WebView. The first page opens at
 * once; the others are chosen from the search icon's drop-down.
 */
public class FyjjActivity extends Activity {
	private WebView webView;
	private ImageView search, back;
	private Context mContext;
	private List<MRow> data;
	private DropDownWindow_Sszn window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sslc);
		init();
	}

	private void init() {
		mContext = this;
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("法院简介");
		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (window != null) {
					window.showAsDropDown(search);
				}
			}
		});
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setBuiltInZoomControls(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		// The resource request is network work, so it runs off the main thread; its result goes
		// back through handler because the views may only be touched on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				MContent m = AppContent.getResourceList(
						"http://203.0.113.10:8090/mmp", "诉讼服务", "510100", "SSFW_101",
						null, null, null, null, "0", "100", true);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = m;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs on
	 * the main thread too.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			MContent m = (MContent) msg.obj;
			// On a failed result or a null row list nothing happens: window stays null and the
			// page stays blank.
			if (m.getResult() && m.getRow() != null) {
				data = m.getRow();
				window = new DropDownWindow_Sszn(mContext, 200);
				window.setAdapter(new ZyAdapter(mContext, data));
				window.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes data directly; this matches the drop-down rows because
						// ZyAdapter was given the same list.
						webView.loadUrl(data.get(position).getUrl());
						window.dismiss();
					}
				});
				// An empty list still gets a drop-down with no rows, and no page loads.
				if (!data.isEmpty()) {
					webView.loadUrl(data.get(0).getUrl());
				}
			}
		}
	};
}
