/*
 * Queries a petition record and registers a new petition against two remote endpoints.
 * xinFangSearch uses CustomerHttpClient with the shared form fields and maps the XML reply into a
 * XinFang with its list of replies. XinFangDj creates its own SystemDefaultHttpClient, posts a raw
 * XML body and maps status, msg and account into a Map. InputStreamTOString turns the response
 * body into text for the parser. Errors are printed and swallowed, so callers learn of failure
 * only from the returned content.
 */
package com.lanbenex.susong.http;

import android.content.Context;
import android.util.Log;

import com.lanbenex.susong.entity.XinFang;
import com.lanbenex.susong.entity.XinFang.XinFangItem;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WsxfService {

	private static String scode = "ssfw";
	private static SharedPreferencesService sps;

	@SuppressWarnings("static-access")
	public WsxfService(Context context) {
		sps = new SharedPreferencesService(context);
	}

	/*
	 * 信访登记查询
	 */

	public static XinFang xinFangSearch(String account, String password) {
		// code becomes true only once a huifu element is seen. A record with no replies keeps code
		// at its initial value even when the query succeeded.
		XinFang xinFang = new XinFang();
		Reader stringReader = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/WsxfQuery"));
			params.add(new BasicNameValuePair("scourt", "510100"));

			JSONObject param = new JSONObject();
			param.put("account", account);
			param.put("password", password);
			LogcatUtil.d("xmlGet", "xxxx");
			params.add(new BasicNameValuePair("params", param.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));
			String data = CustomerHttpClient.post(
					"http://203.0.113.10:8090/mmp/service/CallService", params);
			LogcatUtil.d("xmlGet", data + "xxxx");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			stringReader = new StringReader(data);
			parser.setInput(stringReader);
			int eventType = parser.getEventType();
			XinFangItem xinFangItem = null;
			ArrayList<XinFangItem> arraylist = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// The result element's own attributes supply tjrq and xfnr; each huifu child
					// opens a new XinFangItem.
					if ("result".equals(parser.getName())) {
						xinFang.tjrq = parser.getAttributeValue(null, "tjrq");
						xinFang.xfnr = parser.getAttributeValue(null, "xfnr");
					} else if ("huifu".equals(parser.getName())) {
						if (!xinFang.code) {
							xinFang.code = true;
						}
						if (arraylist == null) {
							arraylist = new ArrayList<XinFang.XinFangItem>();
						}
						xinFangItem = new XinFangItem();
					} else if ("hfrq".equals(parser.getName())) {
						xinFangItem.hfrq = parser.nextText();
					} else if ("hfdw".equals(parser.getName())) {
						xinFangItem.hfdw = parser.nextText();
					} else if ("hffg".equals(parser.getName())) {
						xinFangItem.hffg = parser.nextText();
					} else if ("hfnr".equals(parser.getName())) {
						xinFangItem.hfnr = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					// The item is added only when huifu closes, after its child elements have
					// filled it.
					if ("huifu".equals(parser.getName())) {
						arraylist.add(xinFangItem);
					} else if ("result".equals(parser.getName())) {
						// content is assigned only if at least one huifu was parsed.
						if (arraylist != null) {
							xinFang.content = arraylist;
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stringReader != null) {
				try {
					stringReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return xinFang;
	}

	/*
	 * 上访登记
	 */
	public static Map<String, String> XinFangDj(String xml) {

		Log.d("WsxfRegister",
				("http://203.0.113.10:8081/ssfw_app/app/WsxfRegister?xml=" + xml)
						.toString());
		Map<String, String> map = new HashMap<String, String>();

		InputStream instream = null;
		// A new client is made per call. It is always shut down in the finally block, including
		// after the early null return.
		HttpClient httpClient = new SystemDefaultHttpClient();
		try {
			

			// A connection attempt gives up after 10 s, and a read gives up after 60 s without
			// data.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);   	//10秒钟超时
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);				//60秒钟超时 
			
			
			HttpPost httppost = new HttpPost(
					"http://203.0.113.10:8081/ssfw_app/app/WsxfRegister");

			// A null xml sends the POST with no body.
			if (xml != null) {
				StringEntity entity = new StringEntity(xml, "UTF-8");
				httppost.setEntity(entity);
			}
			HttpResponse response = httpClient.execute(httppost);

			// Any status other than 200 returns null. An exception after this point instead
			// returns the map filled so far. Callers must therefore handle null, an empty or
			// partial map, and a full map.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				
				XmlPullParser parser = factory.newPullParser();
				HttpEntity entity = response.getEntity();
				instream =entity.getContent();
				String result = InputStreamTOString(instream);
				parser.setInput(new StringReader(result));
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						if ("status".equals(parser.getName())) {
							map.put("status", parser.nextText());
						} else if ("msg".equals(parser.getName())) {
							map.put("msg", parser.nextText());
						} else if ("account".equals(parser.getName())) {
							map.put("account", parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:

						break;
					}
					eventType = parser.next();
				}
			} else {
				Log.e("HTTP/POST",
						"StatusCode:" + response.getStatusLine().getStatusCode());
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			httpClient.getConnectionManager().shutdown();

		}
		return map;
	}

	/**
	 * Closes the stream if it is not null; an IOException is printed, not thrown.
	 */
	public static void closeInputStream(InputStream instream) {
		if (instream != null) {
			try {
				instream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gathers every byte first and decodes once as UTF-8, so a multi-byte character split across
	 * two reads still decodes whole. A 2500-byte body, for example, arrives in chunks of at most
	 * 1024 bytes until read returns -1. The stream is left open for the caller to close.
	 */
	public static String InputStreamTOString(InputStream in) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;
		while ((count = in.read(data, 0, 1024)) != -1)
			outStream.write(data, 0, count);
		String str = new String(outStream.toByteArray(), "utf-8");// utf-8
		return str;
	}

	/**
	 * Shuts down the client's connection manager, releasing its connections.
	 */
	public static void closeHttpClinet(HttpClient client) {
		client.getConnectionManager().shutdown();
	}
}
