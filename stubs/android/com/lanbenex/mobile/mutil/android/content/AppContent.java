/*
 * Replaces the maker's content library (it cannot be had), written here from the app's calls:
 * fetches a page of the court's published content of one resource type from the content service
 * under the base address the app gives (POST BASE/app/service/getResourceList).
 */
package com.lanbenex.mobile.mutil.android.content;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class AppContent {

	/**
	 * A page of the published content of one resource type, newest first when desc is set.
	 * app, fydm (the court) and type (an SSFW_1xx code) choose the content; title (a word in the
	 * title), from (the source), startTime and endTime (yyyy-MM-dd, release dates) narrow it where
	 * they are not null; position and count choose the page. On a failure the result is false and
	 * the rows are null.
	 */
	public static MContent getResourceList(String baseUrl, String app, String fydm, String type,
			String title, String from, String startTime, String endTime, String position,
			String count, boolean desc) {
		MContent content = new MContent();
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			field(form, "app", app);
			field(form, "fydm", fydm);
			field(form, "type", type);
			field(form, "title", title);
			field(form, "from", from);
			field(form, "starttime", startTime);
			field(form, "endtime", endTime);
			field(form, "position", position);
			field(form, "count", count);
			field(form, "desc", String.valueOf(desc));
			conn = (HttpURLConnection) new URL(baseUrl + "/app/service/getResourceList").openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return content;
			}
			InputStream in = conn.getInputStream();
			try {
				parse(content, in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			content.result = false;
			content.row = null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return content;
	}

	private static void field(StringBuilder form, String name, String value) throws Exception {
		if (value == null) {
			return;
		}
		if (form.length() > 0) {
			form.append('&');
		}
		form.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}

	/** <result code="1"><row title=".." from=".." releasetime=".." viewpic=".." url=".."/>…</result> */
	private static void parse(MContent content, InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		ArrayList<MContent.MRow> rows = new ArrayList<MContent.MRow>();
		boolean ok = false;
		for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
			if (e != XmlPullParser.START_TAG) {
				continue;
			}
			if ("result".equals(parser.getName())) {
				ok = "1".equals(parser.getAttributeValue(null, "code"));
			} else if ("row".equals(parser.getName())) {
				MContent.MRow row = content.new MRow();
				row.title = parser.getAttributeValue(null, "title");
				row.from = parser.getAttributeValue(null, "from");
				row.releaseTime = parser.getAttributeValue(null, "releasetime");
				row.viewpic = parser.getAttributeValue(null, "viewpic");
				row.url = parser.getAttributeValue(null, "url");
				rows.add(row);
			}
		}
		content.result = ok;
		content.row = ok ? rows : null;
	}
}
