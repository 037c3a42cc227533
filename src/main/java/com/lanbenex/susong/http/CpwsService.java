/*
 * Fetches court document lists through the CommonService proxy and downloads a single document
 * body from a given link. getCpws sends the search fields to /app/CaipanDocument, parses each
 * document element of the XML reply into a map and returns them under wsList together with paging
 * counts and any error code. getCpwsNr posts to a url and returns the raw body with a charset
 * label. Both catch every exception and signal failure through their return value.
 */
package com.lanbenex.susong.http;

import android.text.TextUtils;
import android.util.Log;

import com.lanbenex.susong.util.Util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CpwsService {
	public static HashMap<String, Object> getCpws(String ah, String court,
			String type, String person, String origin, String pagination) {

		Map<String, String> params = null;
		Map<String, Object> data = null;
		List<Map<String,String>> ggList = null;
		
		Reader reader = null;
		try {
			data = new HashMap<String, Object>();
			ggList = new ArrayList<Map<String,String>>();
			
			params = new HashMap<String, String>();
			
			// ah is trimmed then URL-encoded and person is URL-encoded as given; a null person
			// makes URLEncoder throw, so only the failure msg is returned.
			params.put("ah", URLEncoder.encode(Util.trim(ah), "UTF-8"));
			params.put("court", Util.trim(court));
			params.put("type", Util.trim(type));
			params.put("person", URLEncoder.encode(person, "UTF-8"));
			params.put("origin", Util.trim(origin));
			params.put("pagination", pagination);
			String res = CommonService.proxyPostRequest("/app/CaipanDocument", params);
			Log.d("xmlGet---", res);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			
			reader = new StringReader(res);
			parser.setInput(reader);
			
			int eventType = parser.getEventType();
			Map<String,String> map = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if("document".equals(parser.getName()))
					{
						map = new HashMap<String, String>();
						map.put("ah", parser.getAttributeValue(null, "ah"));
						map.put("fymc", parser.getAttributeValue(null, "fymc"));
						map.put("lx", parser.getAttributeValue(null, "lx"));
						map.put("ay", parser.getAttributeValue(null, "ay"));
						map.put("dsr", parser.getAttributeValue(null, "dsr"));
						String url = parser.getAttributeValue(null, "url");
						// The parser has already resolved entities, so this turns any literal
						// &amp; still left in the link into a bare ampersand; e.g. a=1&amp;b=2
						// becomes a=1&b=2.
						if (!TextUtils.isEmpty(url) && url.contains("&amp;")) {
							url = url.replace("&amp;", "&");
						}
						map.put("url", url);
						map.put("gs", parser.getAttributeValue(null, "gs"));
					}
					else if("pagecount".equals(parser.getName()))
					{
						data.put("pagecount", parser.nextText());
					}
					else if("amount".equals(parser.getName()))
					{
						data.put("amount", parser.nextText());
					}else if("pagination".equals(parser.getName()))
					{
						data.put("pagination", parser.nextText());
					}else if("error".equals(parser.getName()))
					{
						// The error element carries code and msg as attributes, not as element
						// text.
						data.put("code", parser.getAttributeValue(null, "code"));
						data.put("msg", parser.getAttributeValue(null, "msg"));
					}
					
					break;
				case XmlPullParser.END_TAG:
					if("document".equals(parser.getName()))
					{
						ggList.add(map);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			// Stored only when the whole reply parsed; the list key here is wsList, not ggList.
			data.put("wsList", ggList);
			
			
		} catch (Exception e) {
			e.printStackTrace();
			data.put("msg", "请求失败！");
		}finally{
			if(reader!=null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return (HashMap<String, Object>)data;
	}

	/**
	 * Posts with no form fields and returns the body under data plus a code of gb2312 when the
	 * body contains the exact lowercase text charset=gb2312, otherwise utf-8; returns null when
	 * the reply is null or the call throws.
	 */
	public static Map<String, String> getCpwsNr(String url) {
		Map<String, String> data = null;
		try {
			String res = CustomerHttpClient.post(url, null);
			if(res!=null){
				data = new HashMap<String, String>();
				data.put("data", res);
				if(res.indexOf("charset=gb2312")>-1){
					data.put("code", "gb2312");
				}else{
					data.put("code", "utf-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return data;
	}

}
