/*
 * One blocking call, sendPostByHttp, sends a JSON-typed POST over HttpURLConnection and folds
 * every outcome into a two-element array, so callers never see an exception.
 */
package com.lanbenex.susong.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a text body and answers {"netSuccess", reply} or {"netFail", reason}.
 */
public class CommonNetTool {

	public static String[] sendPostByHttp(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("utf-8"));
			out.close();
			// Any status other than 200, including 201 or 204, is reported as "netFail" with the
			// code, and the body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return new String[]{"netFail", "status " + conn.getResponseCode()};
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return new String[]{"netSuccess", new String(buf.toByteArray(), "utf-8")};
		} catch (Exception e) {
			// Timeouts, malformed urls, a null body and read errors all end here as "netFail" with
			// the exception text.
			return new String[]{"netFail", e.toString()};
		} finally {
			// Runs on every path, including the early returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
