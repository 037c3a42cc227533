/*
 * Submits a filing, given as an XML string, through CustomerHttpClient.post. The XML is wrapped in
 * a JSON "params" value next to fixed scode, url, scourt and visitor pairs, and the status and msg
 * elements of the XML reply are copied into a map.
 */
package com.lanbenex.susong.http;

import android.content.Context;

import com.lanbenex.susong.util.SharedPreferencesService;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 我要立案
 * 
 */
public class WslaService {
	private static String scode = "ssfw";
	private static SharedPreferencesService sps;

	/**
	 * Only replaces the static sps field shared by all callers; formPost is static and needs no
	 * instance.
	 */
	public WslaService(Context context) {
		sps = new SharedPreferencesService(context);
	}

	/*******************提交**************************/
	public static Map<String, String> formPost(String xml){
		// Returns "status" and "msg" as the text of those reply elements, and either key is
		// missing if its element is absent. It returns null on any exception, including a null
		// reply, which makes the StringReader constructor throw. The xml argument is escaped by
		// JSONObject when serialized, so quotes inside it stay intact within the params string.
		Map<String, String> map = new HashMap<String, String>();
		Reader reader = null;
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/caseRegister4App"));
			params.add(new BasicNameValuePair("scourt", "510100"));
			
			JSONObject jo = new JSONObject();
			jo.put("xml", xml);
			params.add(new BasicNameValuePair("params", jo.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));

			String xmlResult = CustomerHttpClient.post("http://203.0.113.10:8090/mmp/service/CallService",
					params);
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			reader = new StringReader(xmlResult);
			parser.setInput(reader);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if("status".equals(parser.getName())){
						map.put("status", parser.nextText());
					}else if ("msg".equals(parser.getName())) {
						map.put("msg", parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}
	
}
