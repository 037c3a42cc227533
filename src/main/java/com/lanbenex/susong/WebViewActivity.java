/*
 * Full-screen page viewer: onCreate titles the bar from the "from" extra, makes back finish the
 * screen and loads the "url" extra. onKeyDown then lets the hardware back key step through the
 * WebView's history before it closes the screen.
 */
package com.lanbenex.susong;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the page at the "url" extra in a WebView under the title bar. The "from" extra names the
 * list that opened it ("wtgg", "jxjs") and picks the title.
 */
public class WebViewActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		TextView title = (TextView) findViewById(R.id.title);
		// A missing or unknown "from" falls through to the app name; a null is handled because
		// equals is called on the literal.
		String from = getIntent().getStringExtra("from");
		if ("wtgg".equals(from)) {
			title.setText(R.string.wtgg);
		} else if ("jxjs".equals(from)) {
			title.setText(R.string.jxjs);
		} else {
			title.setText(R.string.app_name);
		}
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Links open in this WebView, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// A null or empty url loads nothing and leaves the WebView blank.
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first pops one page of WebView history, and only when there is none does the
		// default handling finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
