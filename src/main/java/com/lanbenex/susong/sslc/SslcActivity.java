/*
 * Shows one web page chosen from a list of entries fetched in the background, and lets the user
 * switch pages through a drop-down opened by the search icon. init wires the views and web
 * settings, then starts a thread that fetches the entries and posts the result to handler as
 * message 0. On the main thread the handler keeps the rows in data, builds the adapter and
 * drop-down over them, and loads the first row's URL. Picking an entry loads that row's URL and
 * closes the drop-down. Until a successful reply with a non-null row list arrives, window stays
 * null and the search icon does nothing.
 */
package com.lanbenex.susong.sslc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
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

public class SslcActivity extends Activity {
	private WebView webView;
	private ImageView search, back;
	private Context mContext;
	private LcAdapter adpter;
	/**
	 * Set only from a successful reply; the drop-down's click handler indexes this list by
	 * position, so it must be the same list the adapter was built over.
	 */
	private List<MRow> data;
	/**
	 * Null until the first successful reply with rows, which is why the search click checks it
	 * before showing.
	 */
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
		search = (ImageView) findViewById(R.id.search);
		search.setImageResource(R.mipmap.lx);
		search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// the drop-down exists only once the list has loaded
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
		title.setText("诉讼流程");
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebChromeClient(new WebChromeClient());
		WebSettings setting = webView.getSettings();
		// Wide viewport with overview mode makes pages open zoomed out to their full width, and
		// the built-in controls let the user zoom back in.
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(true);
		setting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		setting.setBuiltInZoomControls(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		// The network call runs off the main thread; its result is handed back through handler
		// because views may only be touched on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The "0" and "100" strings sit in the slots the list screens use for starting row
				// and page size, so this is one request for up to 100 entries.
				MContent m = AppContent.getResourceList(
						"http://203.0.113.10:8090/mmp", "诉讼服务", "510100", "SSFW_104",
						null, null, null, null, "0", "100", true);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = m;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there; a failed result or a null row list
	 * leaves the page blank and the drop-down unset.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				MContent m = (MContent) msg.obj;
				Log.d("xxxx", m.getResult() == true ? "reue" : "false");
				if (m.getResult()) {
					List<MRow> temp = m.getRow();
					
					if (temp != null) {
						data = temp;
						adpter = new LcAdapter(mContext,data);
						window = new DropDownWindow_Sszn(mContext,200);
						window.setAdapter(adpter);
						window.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// The tapped position indexes data directly because the adapter
								// shows that same list in the same order.
								webView.loadUrl(data.get(position).getUrl());
								window.dismiss();
							}
						});
						// An empty row list still builds the drop-down but loads no page.
						if (!data.isEmpty()) {
							webView.loadUrl(data.get(0).getUrl());
						}
					} 
				}
			}
		};
	};
}
