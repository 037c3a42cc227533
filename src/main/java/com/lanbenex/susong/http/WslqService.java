/*
 * Fetches a document list, fetches one document's details and sends a sign-for request. Each
 * method posts a form to a remote call service through CustomerHttpClient and walks the XML reply
 * with a pull parser. Every request uses the same form fields: scode, url, scourt, a JSON "params"
 * string and visitor. Only the url path and the JSON contents differ between calls. Errors are
 * caught inside each method, so callers see a failure only as missing keys or error fields, never
 * as an exception.
 */
package com.lanbenex.susong.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lanbenex.susong.MyApplication;
import com.lanbenex.susong.entity.WslqItem;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WslqService {
	/**
	 * Static, so each constructor call replaces the value for every instance.
	 */
	private static SharedPreferencesService sps;
	private static String scode = "ssfw";

	@SuppressWarnings("static-access")
	public WslqService(Context context) {
		sps = new SharedPreferencesService(context);
	}

	/*
	 * 获取文书列表
	 */
	public static HashMap<String, Object> getWenShuList(String sfxz, String lsh,
			String position) {
		// Returns "amount" as raw element text and "list" as the parsed items. "list" is added
		// only when the closing result tag is seen. A failed request, or a reply without result,
		// therefore yields a map with no "list" key.
		HashMap<String, Object> map = new HashMap<String, Object>();
		List<WslqItem> list = new ArrayList<WslqItem>();
		Reader stringReader = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/Qslb"));
			params.add(new BasicNameValuePair("scourt", "510100"));

			// The three arguments travel as one JSON object, serialised into the single "params"
			// form field.
			JSONObject param = new JSONObject();
			param.put("sfxz", sfxz);
			param.put("lsh", lsh);
			param.put("position", position);
			params.add(new BasicNameValuePair("params", param.toString()));

			params.add(new BasicNameValuePair("visitor", "ssfw"));
			String data = CustomerHttpClient.post(
					"http://203.0.113.10:8090/mmp/service/CallService", params);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			stringReader = new StringReader(data);
			parser.setInput(stringReader);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// nextText leaves the parser on the amount end tag, so the "wsqs" check below
					// sees the name "amount" and does not match.
					if ("amount".equals(parser.getName())) {
						map.put("amount", parser.nextText());
					}
					// Each wsqs element becomes one item built only from its attributes; an absent
					// attribute gives null. The item's zt field comes from the sfxz attribute.
					if ("wsqs".equals(parser.getName())) {
						WslqItem item = new WslqItem();
						item.setLsh(parser.getAttributeValue(null, "lsh"));
						item.setWsxh(parser.getAttributeValue(null, "wsxh"));
						item.setAh(parser.getAttributeValue(null, "ah"));
						item.setJsr(parser.getAttributeValue(null, "jsr"));
						item.setJsrxm(parser.getAttributeValue(null, "jsrxm"));
						item.setSftz(parser.getAttributeValue(null, "sftz"));
						item.setWsmc(parser.getAttributeValue(null, "wsmc"));
						item.setTzcs(parser.getAttributeValue(null, "tzcs"));
						item.setSdpc(parser.getAttributeValue(null, "sdpc"));
						item.setFssj(parser.getAttributeValue(null, "fssj"));
						item.setBt(parser.getAttributeValue(null, "bt"));
						item.setFsr(parser.getAttributeValue(null, "fsr"));
						item.setXzsj(parser.getAttributeValue(null, "xzsj"));
						item.setFsrxm(parser.getAttributeValue(null, "fsrxm"));
						item.setZt(parser.getAttributeValue(null, "sfxz"));
						list.add(item);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("result".equals(parser.getName())) {
						map.put("list", list);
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
		return map;
	}

	/*
	 * 获取文书的具体信息
	 */
	public static WslqItem getWenShuDetail(String lsh, String wsxh) {

		// Starts from a fresh item, so the result is never null. If the reply has neither wsqs nor
		// error, code keeps WslqItem's initial value.
		WslqItem item = new WslqItem();
		Reader stringReader = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/Ckws"));
			params.add(new BasicNameValuePair("scourt", "510100"));

			JSONObject param = new JSONObject();
			param.put("lsh", lsh);
			param.put("wsxh", wsxh);
			params.add(new BasicNameValuePair("params", param.toString()));

			params.add(new BasicNameValuePair("visitor", "ssfw"));
			String data = CustomerHttpClient.post(
					"http://203.0.113.10:8090/mmp/service/CallService", params);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			LogcatUtil.d("xmlGet", data);
			stringReader = new StringReader(data);
			parser.setInput(stringReader);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// Each wsqs replaces item, so only the last one survives. This call also reads
					// url and marks the item successful.
					if ("wsqs".equals(parser.getName())) {
						item = new WslqItem();
						item.setCode(true);
						item.setLsh(parser.getAttributeValue(null, "lsh"));
						item.setWsxh(parser.getAttributeValue(null, "wsxh"));
						item.setAh(parser.getAttributeValue(null, "ah"));
						item.setJsr(parser.getAttributeValue(null, "jsr"));
						item.setJsrxm(parser.getAttributeValue(null, "jsrxm"));
						item.setSftz(parser.getAttributeValue(null, "sftz"));
						item.setWsmc(parser.getAttributeValue(null, "wsmc"));
						item.setTzcs(parser.getAttributeValue(null, "tzcs"));
						item.setSdpc(parser.getAttributeValue(null, "sdpc"));
						item.setFssj(parser.getAttributeValue(null, "fssj"));
						item.setBt(parser.getAttributeValue(null, "bt"));
						item.setFsr(parser.getAttributeValue(null, "fsr"));
						item.setXzsj(parser.getAttributeValue(null, "xzsj"));
						item.setFsrxm(parser.getAttributeValue(null, "fsrxm"));
						item.setUrl(parser.getAttributeValue(null, "url"));
					}else if("error".equals(parser.getName())){
						item.setCode(false);
						item.setErrormsg(parser.getAttributeValue(null, "msg"));
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the failure text goes into lsh, not errormsg. Callers must check
			// both fields, depending on which path failed.
			item.setCode(false);
			item.setLsh("获取数据失败!");
		} finally {
			if (stringReader != null) {
				try {
					stringReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return item;
	}

	/**
	 * Takes the string's bytes in the platform default charset and encodes them with
	 * Base64.DEFAULT. That flag adds line breaks, so each encoded value ends with a newline. A
	 * null str throws NullPointerException.
	 */
	public static String base64Encode(String str) {
		// base64编码
		byte[] bytes = str.getBytes();
		byte[] byteArray = Base64.encode(bytes, Base64.DEFAULT);
		return new String(byteArray);
	}

	/**
	 * Returns the reply's code and msg element texts. If anything fails, only "msg" is set, to a
	 * failure text. A missing "code" key therefore means no usable reply was parsed.
	 */
	public static HashMap<String, Object> WenShuQs(String lsh, String wsxh) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Reader stringReader = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/Qsws"));
			params.add(new BasicNameValuePair("scourt", "510100"));

			JSONObject param = new JSONObject();
			param.put("lsh", lsh);
			param.put("wsxh", wsxh);
			// This local hides the static sps field. Values come from the private "susong"
			// preferences file via the application context.
			SharedPreferences sps = MyApplication.APP_CONTEXT.getSharedPreferences(
				    "susong", Context.MODE_PRIVATE);
			param.put("fydm", "510100");
			// Missing keys fall back to the empty string, so the request is still sent rather than
			// failing.
			String jsrid = sps.getString("xyyhdm", "");
			String jsrbs = sps.getString("yhxm", "");
			String jsrsjhm = sps.getString("yhsjh", "");
			// jsrid and jsr both carry the encoded xyyhdm preference.
			param.put("jsrid", base64Encode(sps.getString("xyyhdm", "")));
			param.put("jsr", base64Encode(jsrid));
			param.put("jsrxm", base64Encode(jsrbs));
			param.put("jsrsjhm", base64Encode(jsrsjhm));
			params.add(new BasicNameValuePair("params", param.toString()));

			params.add(new BasicNameValuePair("visitor", "ssfw"));
		     map = new HashMap<String, Object>();
			String data = CustomerHttpClient.post(
					"http://203.0.113.10:8090/mmp/service/CallService", params);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			stringReader = new StringReader(data); 
			parser.setInput(stringReader);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// Values are stored as raw text; a later code or msg element overwrites an
					// earlier one.
					if ("code".equals(parser.getName())) {
                         map.put("code", parser.nextText());
					}
					if ("msg".equals(parser.getName())){
						map.put("msg", parser.nextText());
					}
					
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Overwrites any msg already parsed before the error.
			map.put("msg", "请求失败！");
		}finally{
			if(stringReader!=null){
				try {
					stringReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

}
