/*
 * Queries a remote case service over HTTP and turns its XML replies into app objects. Each static
 * method builds the same form fields (the shared scode, an endpoint path, a fixed court code, a
 * JSON "params" string and a visitor tag) and posts them with CustomerHttpClient.post. It then
 * walks the reply string with an XmlPullParser. queryAnJian yields a flat list of AnJianItem,
 * while the two detail methods fill a map with "msg", "code" and a "list" of Category groups. The
 * methods keep no state between calls except the static scode and sps fields.
 */
package com.lanbenex.susong.http;

import android.content.Context;

import com.lanbenex.susong.entity.AnJianItem;
import com.lanbenex.susong.entity.Category;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AjcxService {

	/**
	 * Static, so every new AjcxService replaces the instance held for all callers.
	 */
	private static SharedPreferencesService sps;
	/**
	 * Sent as the "scode" form field by all three requests.
	 */
	private static String scode = "ssfw";

	public AjcxService(Context context) {
		sps = new SharedPreferencesService(context);
	}

	/**
	 * Posts the search to /app/QueryAnjian and builds one AnJianItem per "aj" element in the
	 * reply; no instance is needed.
	 */
	public static ArrayList<AnJianItem> queryAnJian(String court, String type,
			String ah, String origin, String dsr, String position) {
		ArrayList<AnJianItem> list = new ArrayList<AnJianItem>();
		String url = "http://203.0.113.4:8090/mmp/service/CallService";
		List<NameValuePair> listHttpParams = new ArrayList<NameValuePair>();
		listHttpParams.add(new BasicNameValuePair("scode", scode));
		listHttpParams.add(new BasicNameValuePair("url", "/app/QueryAnjian"));
		listHttpParams.add(new BasicNameValuePair("scourt", "510100"));
		Reader inputStream = null;
		try {
			JSONObject params = new JSONObject();
			params.put("court", court);
			params.put("type", type);
			// Only the free-text fields dsr, ah and origin are URL-encoded, and this happens
			// before they go into the JSON; court, type and position are sent as given. A null in
			// any of the three makes URLEncoder.encode throw, so the method returns null.
			params.put("dsr", URLEncoder.encode(dsr, "utf-8"));
			params.put("ah", URLEncoder.encode(ah, "utf-8"));
			params.put("origin", URLEncoder.encode(origin, "utf-8"));
			params.put("position", position);
			listHttpParams.add(new BasicNameValuePair("params", params.toString()));
			listHttpParams.add(new BasicNameValuePair("visitor", "ssfw"));
			String paramXML = CustomerHttpClient.post(url, listHttpParams);
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			inputStream = new StringReader(paramXML);
			parser.setInput(inputStream);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				AnJianItem item;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// Only the attributes of "aj" start tags are read, whatever their nesting. An
					// attribute missing from the tag is stored as null, because getAttributeValue
					// returns null when the attribute is absent.
					if ("aj".equals(parser.getName())) {
						item = new AnJianItem();
						item.setLsh(parser.getAttributeValue(null, "lsh"));
						item.setAh(parser.getAttributeValue(null, "ah"));
						item.setFymc(parser.getAttributeValue(null, "fymc"));
						item.setFydm(parser.getAttributeValue(null, "fydm"));
						item.setAjlx(parser.getAttributeValue(null, "ajlx"));
						item.setAy(parser.getAttributeValue(null, "ay"));
						item.setDsr(parser.getAttributeValue(null, "dsr"));
						item.setLarq(parser.getAttributeValue(null, "larq"));
						list.add(item);
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}
				eventType = parser.next();
			}
			// The list is empty, not null, when the reply has no "aj" tags; null comes only from
			// the exception path below.
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Posts ajid and court to /app/DetailAnjian and parses the reply into a map of "msg", "code"
	 * and "list" (a List of Category).
	 */
	public static HashMap<String, Object> getAnJianDetail(String ajid, String court) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		List<Category> listall = new ArrayList<Category>();
		List<Category.Item> row = new ArrayList<Category.Item>();
		String url = "http://203.0.113.4:8090/mmp/service/CallService";
		List<NameValuePair> listHttpParams = new ArrayList<NameValuePair>();
		listHttpParams.add(new BasicNameValuePair("scode", scode));
		listHttpParams.add(new BasicNameValuePair("url", "/app/DetailAnjian"));
		listHttpParams.add(new BasicNameValuePair("scourt", "510100"));
		Reader inputStream = null;
		try {
			JSONObject params = new JSONObject();
			params.put("ajid", ajid);
			params.put("court", court);
			listHttpParams.add(new BasicNameValuePair("params", params.toString()));
			listHttpParams.add(new BasicNameValuePair("visitor", "ssfw"));
			String paramXML = CustomerHttpClient.post(url, listHttpParams);
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			inputStream = new StringReader(paramXML);
			parser.setInput(inputStream);
			int eventType = parser.getEventType();
			Category c = null;
			// These hold the category that is currently open across loop iterations, so an "lb"
			// must start before its "xh" and "item" tags are met.
			ArrayList<List<Category.Item>> conts = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("msg".equals(parser.getName())) {
						// nextText consumes the element's text and stops on its end tag; the
						// following parser.next() steps past that tag, so the END_TAG case never
						// sees "msg" or "code".
						map.put("msg", parser.nextText());
					} else if ("code".equals(parser.getName())) {
						map.put("code", parser.nextText());
					}
					// This is a separate if rather than an else: the names can't match both
					// chains, so it only continues the dispatch.
					if ("lb".equals(parser.getName())) {
						c = new Category();
						c.title = parser.getAttributeValue(null, "title");
						conts = new ArrayList<List<Category.Item>>();
						// the case info category collects its items directly, without "xh" groups
						if (c.title.equals("案件信息")) {
							row = new ArrayList<Category.Item>();
						}
					} else if ("xh".equals(parser.getName())) {
						row = new ArrayList<Category.Item>();
						// document entries carry their link as a "url" attribute
						if ("文书信息".equals(c.title)) {
							Category.Item item = new Category.Item();
							item.key = "url";
							item.value = parser.getAttributeValue(null, "url");
							row.add(item);
						}
					} else if ("item".equals(parser.getName())) {
						// Each item becomes one name/value pair appended to whichever row is
						// current.
						Category.Item item = new Category.Item();
						item.key = parser.getAttributeValue(null, "name");
						item.value = parser.getAttributeValue(null, "value");
						row.add(item);
					}
					break;
				case XmlPullParser.TEXT:

					break;
				case XmlPullParser.END_TAG:
					if ("xh".equals(parser.getName())) {
						// Every closed "xh" becomes one inner list. For example, <lb
						// title="T"><xh><item name="a" value="1"/></xh><xh><item name="b"
						// value="2"/></xh></lb> gives T the content [[a=1], [b=2]].
						conts.add(row);
					} else if ("lb".equals(parser.getName())) {
						// The category checked here has no "xh" groups, so the single row it
						// collected is added only when the category closes; its content is a
						// one-element list.
						if (c.title.equals("案件信息")) {
							conts.add(row);
						}
						c.content = conts;
						listall.add(c);
					} else if ("ajxx".equals(parser.getName())) {
						// "list" is added only when the reply closes an "ajxx" element, so a reply
						// without one leaves the map without that key.
						map.put("list", listall);
					}
					break;
				}
				eventType = parser.next();
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// After an exception, the map still holds whatever was parsed before the failure, whereas
		// queryAnJian returns null in that case.
		return map;
	}

	/**
	 * Uses the same parsing as getAnJianDetail but sends account and password to /app/LoginAnjian.
	 * The type "1" and the fyid value repeat the fixed court code, and none of the fields are
	 * URL-encoded.
	 */
	public static HashMap<String, Object> getAnJianDetailByLogin(String account,
			String password) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		List<Category> listall = new ArrayList<Category>();
		List<Category.Item> row = new ArrayList<Category.Item>();
		String url = "http://203.0.113.4:8090/mmp/service/CallService";
		List<NameValuePair> listHttpParams = new ArrayList<NameValuePair>();
		listHttpParams.add(new BasicNameValuePair("scode", scode));
		listHttpParams.add(new BasicNameValuePair("url", "/app/LoginAnjian"));
		listHttpParams.add(new BasicNameValuePair("scourt", "510100"));
		Reader inputStream = null;
		try {
			JSONObject params = new JSONObject();
			params.put("account", account);
			params.put("password", password);
			params.put("type", "1");
			params.put("fyid", "510100");
			listHttpParams.add(new BasicNameValuePair("params", params.toString()));
			listHttpParams.add(new BasicNameValuePair("visitor", "ssfw"));
			String paramXML = CustomerHttpClient.post(url, listHttpParams);
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			inputStream = new StringReader(paramXML);
			parser.setInput(inputStream);
			int eventType = parser.getEventType();
			Category c = null;
			ArrayList<List<Category.Item>> conts = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("msg".equals(parser.getName())) {
						map.put("msg", parser.nextText());
					} else if ("code".equals(parser.getName())) {
						map.put("code", parser.nextText());
					}
					if ("lb".equals(parser.getName())) {
						c = new Category();
						c.title = parser.getAttributeValue(null, "title");
						conts = new ArrayList<List<Category.Item>>();
						if (c.title.equals("案件信息")) {
							row = new ArrayList<Category.Item>();
						}
					} else if ("xh".equals(parser.getName())) {
						row = new ArrayList<Category.Item>();
						// Each document row begins with a ("url", attribute) pair ahead of its
						// named items.
						if ("文书信息".equals(c.title)) {
							Category.Item item = new Category.Item();
							item.key = "url";
							item.value = parser.getAttributeValue(null, "url");
							row.add(item);
						}
					} else if ("item".equals(parser.getName())) {
						Category.Item item = new Category.Item();
						item.key = parser.getAttributeValue(null, "name");
						item.value = parser.getAttributeValue(null, "value");
						row.add(item);
					}
					break;
				case XmlPullParser.TEXT:

					break;
				case XmlPullParser.END_TAG:
					if ("xh".equals(parser.getName())) {
						conts.add(row);
					} else if ("lb".equals(parser.getName())) {
						if (c.title.equals("案件信息")) {
							conts.add(row);
						}
						// The content is assigned only on the closing "lb", so a Category reaches
						// listall only after its end tag is parsed.
						c.content = conts;
						listall.add(c);
					} else if ("ajxx".equals(parser.getName())) {
						// As in getAnJianDetail, the "list" key exists only if the reply closes an
						// "ajxx" element.
						map.put("list", listall);
					}
					break;
				}
				eventType = parser.next();
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// On failure the partly filled map is returned, and it may carry "msg" and "code" but no
		// "list".
		return map;
	}
}
