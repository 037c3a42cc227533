/*
 * post and get each build a request and pass it to execute, which sends it on a new client with
 * 20-second connect and socket timeouts and turns any non-200 status into an exception. The two
 * public methods catch every exception, log it through LogcatUtil and return null, so callers get
 * either the body text or null.
 */
package com.lanbenex.susong.http;

import com.lanbenex.susong.util.LogcatUtil;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * The app's HTTP client: form posts and plain gets, answered as UTF-8 text, or null when the
 * request fails.
 */
public class CustomerHttpClient {
	private static final String TAG = "CustomerHttpClient";
	private static final int TIMEOUT = 20000;

	public static String post(String url, List<? extends NameValuePair> params) {
		try {
			HttpPost request = new HttpPost(url);
			// With null params the POST goes out with no body; otherwise params are encoded as
			// UTF-8 form fields.
			if (params != null) {
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			}
			return execute(request);
		} catch (Exception e) {
			LogcatUtil.e(TAG, "post " + url + " failed: " + e);
			return null;
		}
	}

	public static String get(String url) {
		try {
			return execute(new HttpGet(url));
		} catch (Exception e) {
			LogcatUtil.e(TAG, "get " + url + " failed: " + e);
			return null;
		}
	}

	private static String execute(HttpUriRequest request) throws Exception {
		// A new client is made for every call, so no connections or cookies are shared between
		// requests.
		HttpClient client = new SystemDefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new RuntimeException("status " + response.getStatusLine());
			}
			// The body is read in full before the finally block shuts the connection manager down;
			// reading it after the shutdown would fail.
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
