/*
 * Builds requests to one remote call endpoint through CustomerHttpClient.post and parses its XML
 * replies with a pull parser. Each request carries the same five form fields (scode, a route in
 * url, scourt, a params JSON string and visitor), and only the route and the JSON differ per
 * method. getLiuYanList maps every yyxx element to a LyfgItem, getLiuYanDetail fills one LyfgItem
 * from a yyxx or error element, and LiuYanDj submits form values and returns the code and msg
 * texts. All three are static and share only the scode constant, and each closes its StringReader
 * in a finally block. They report failure differently: a null list, an item with code false, or a
 * map holding a fixed msg.
 */
package com.lanbenex.susong.http;

import android.content.Context;
import android.util.Log;

import com.lanbenex.susong.entity.LyfgItem;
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

/**
 * The request methods are static, so they can be called without constructing an instance.
 */
public class LyfgService {
	private static SharedPreferencesService sps;
	private static String scode  = "ssfw";
	/**
	 * Each construction replaces the static sps, so the last Context passed is the one held for
	 * every instance.
	 */
	public  LyfgService(Context context) {
		sps=new SharedPreferencesService(context);
	}
	/**
	 * The four arguments go into the params JSON unencoded, unlike LiuYanDj. The list keeps
	 * document order and is empty when the reply has no yyxx element. Any exception, whether
	 * network, JSON or parse, yields null, so callers must check for null before iterating.
	 */
	public  static ArrayList<LyfgItem> getLiuYanList(String zt,String sqrxh,String lsh,String position){
		ArrayList<LyfgItem> liuyanList=new ArrayList<LyfgItem>();
		Reader aReader=null;
		try{
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			// The route value selects the server-side operation, because all three methods post to
			// the same endpoint.
			params.add(new BasicNameValuePair("url","/app/Yylb"));
			params.add(new BasicNameValuePair("scourt","510100"));
			JSONObject json=new JSONObject();
			json.put("zt", zt);
			json.put("sqrxh", sqrxh);
			json.put("lsh", lsh);
			json.put("position", position);
			params.add(new BasicNameValuePair("params",json.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));
			// If post throws, or returns null so that the StringReader constructor throws
			// NullPointerException, the catch below returns null.
			String xmlGet = CustomerHttpClient.post("http://203.0.113.4:8090/mmp/service/CallService", params);
			Log.i("test", "xmlGet="+xmlGet);
			XmlPullParser parser=XmlPullParserFactory.newInstance().newPullParser();
			// Holding the reader in aReader lets the finally block close it on both the success
			// and failure paths.
			aReader = new StringReader(xmlGet);
			parser.setInput(aReader);
			// The loop steps through every parse event until END_DOCUMENT, and only START_TAG
			// events do any work. A malformed reply throws from next() and ends in the null
			// return.
			for(int eventCode=parser.getEventType();eventCode != XmlPullParser.END_DOCUMENT; eventCode = parser.next()) {
			    switch(eventCode){
			        case XmlPullParser.START_DOCUMENT:
			            break;
			        case XmlPullParser.START_TAG:
			        	// All fields come from attributes of the yyxx start tag. getAttributeValue
			        	// returns null for an absent attribute, so a missing field stays null on
			        	// the item rather than failing.
			        	if ("yyxx".equals(parser.getName())) {
			        		LyfgItem item=new LyfgItem();
			        		item.setLsh(parser.getAttributeValue(null,"lsh"));
			        		item.setXh(parser.getAttributeValue(null,"xh"));
			        		item.setFydm(parser.getAttributeValue(null,"fydm"));
			        		item.setAh(parser.getAttributeValue(null,"ah"));
			        		item.setAhdm(parser.getAttributeValue(null,"ahdm"));
			        		item.setSqrmc(parser.getAttributeValue(null,"sqrmc"));
			        		item.setSqrxh(parser.getAttributeValue(null,"sqrxh"));
			        		item.setSqrq(parser.getAttributeValue(null,"sqrq"));
			        		item.setYynr(parser.getAttributeValue(null,"yynr"));
			        		item.setYyrq(parser.getAttributeValue(null,"yyrq"));
			        		item.setZt(parser.getAttributeValue(null,"zt"));
			        		item.setDfrq(parser.getAttributeValue(null,"dfrq"));
			        		item.setDfnr(parser.getAttributeValue(null, "dfnr"));
			        		item.setDfr(parser.getAttributeValue(null, "dfr"));
			        		item.setYjsjap(parser.getAttributeValue(null, "yjsjap"));
			        		Log.i("test", "item="+item.toString());
			        		liuyanList.add(item);
			        	}
			            break;
			        case XmlPullParser.END_TAG:
			            break;
			    }
			}
			return liuyanList;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally {
			if (aReader != null) {
				try {
					aReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 获取留言的详细信息！
	 */
	public  static LyfgItem getLiuYanDetail(String lsh,String xh) {
		// The item is created before the try so that both the success path and the catch path
		// return an object and never null.
		LyfgItem item=new LyfgItem();
		Reader aReader = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url","/app/Yymx"));
			params.add(new BasicNameValuePair("scourt","510100"));

			JSONObject json = new JSONObject();
			json.put("lsh", lsh);
			json.put("xh", xh);
			params.add(new BasicNameValuePair("params", json.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));

			String xmlGet = CustomerHttpClient.post("http://203.0.113.4:8090/mmp/service/CallService", params);

			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			aReader = new StringReader(xmlGet);
			parser.setInput(aReader);
			for (int eventCode = parser.getEventType(); eventCode != XmlPullParser.END_DOCUMENT; eventCode = parser
					.next()) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// If the reply holds several yyxx elements, each one overwrites the same item,
					// so the last one wins. If it holds both yyxx and error, whichever comes later
					// decides code.
					if ("yyxx".equals(parser.getName())) {
						item.setCode(true);
						item.setLsh(parser.getAttributeValue(null,"lsh"));
						item.setXh(parser.getAttributeValue(null, "xh"));
						item.setFydm(parser.getAttributeValue(null, "fydm"));
						item.setAh(parser.getAttributeValue(null, "ah"));
						item.setAhdm(parser.getAttributeValue(null, "ahdm"));
						item.setSqrmc(parser.getAttributeValue(null, "sqrmc"));
						item.setSqrxh(parser.getAttributeValue(null, "sqrxh"));
						item.setSqrq(parser.getAttributeValue(null, "sqrq"));
						item.setYynr(parser.getAttributeValue(null, "yynr"));
						item.setYyrq(parser.getAttributeValue(null, "yyrq"));
						item.setZt(parser.getAttributeValue(null, "zt"));
						item.setDfrq(parser.getAttributeValue(null, "dfrq"));
						item.setDfnr(parser.getAttributeValue(null, "dfnr"));
						item.setDfr(parser.getAttributeValue(null, "dfr"));
						item.setYjsjap(parser.getAttributeValue(null, "yjsjap"));
					} else if ("error".equals(parser.getName())) {
						// The server's error text goes to errormsg, and the record fields keep
						// whatever was set before.
						item.setCode(false);
						item.setErrormsg(parser.getAttributeValue(null, "msg"));
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			item.setCode(false);
			// On an exception the failure text is written into the lsh field and errormsg is left
			// untouched, so callers show this case by checking code and reading lsh.
			item.setLsh("获取数据失败!");
		}finally {
			if (aReader != null) {
				try {
					aReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return item;
	}

	/**
	 * 留言的提交！
	 */
	public  static HashMap<String ,Object> LiuYanDj(String court,String ah,String lsh,String yhmc,String sqrxh,String yynr,
											String sfxyj,String yyrq,String fjid,String fjmc,String fjgs,String sjhm){
		// Every path returns this map and never null. On success it holds whatever code and msg
		// elements the reply contained.
		HashMap<String ,Object> result=new HashMap<String ,Object>();
		Reader aReader=null;
		try{
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url","/app/Yydj"));
			params.add(new BasicNameValuePair("scourt","510100"));

			JSONObject json=new JSONObject();
			// Most values are URL-encoded in UTF-8 before they go into the JSON, for example "a b"
			// becomes "a+b", while sfxyj and yyrq are sent raw. A null argument makes URLEncoder
			// throw NullPointerException, which ends in the failure map.
			json.put("court", URLEncoder.encode(court,"utf-8"));
			json.put("ah", URLEncoder.encode(ah,"utf-8"));
			json.put("lsh", URLEncoder.encode(lsh,"utf-8"));
			json.put("ahdm", URLEncoder.encode(lsh,"utf-8"));
			json.put("yhmc", URLEncoder.encode(yhmc,"utf-8"));
			json.put("yhm", URLEncoder.encode(yhmc,"utf-8"));
			json.put("sqrxh", URLEncoder.encode(sqrxh, "utf-8"));
			json.put("yynr", URLEncoder.encode(yynr,"utf-8"));
			json.put("sfxyj", sfxyj);
			json.put("yyrq", yyrq);
			json.put("fjid", URLEncoder.encode(fjid,"utf-8"));
			json.put("fjmc", URLEncoder.encode(fjmc,"utf-8"));
			json.put("fjgs", URLEncoder.encode(fjgs,"utf-8"));
			json.put("sjhm",  URLEncoder.encode(sjhm,"utf-8"));
			params.add(new BasicNameValuePair("params",json.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));

			result=new HashMap<String ,Object>();

			String xmlGet = CustomerHttpClient.post("http://203.0.113.4:8090/mmp/service/CallService", params);
			Log.i("test", "xmlGet="+xmlGet);
			XmlPullParser parser=XmlPullParserFactory.newInstance().newPullParser();
			aReader = new StringReader(xmlGet);
			parser.setInput(aReader);
			for(int eventCode=parser.getEventType();eventCode != XmlPullParser.END_DOCUMENT; eventCode = parser.next()) {
				switch(eventCode){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("code".equals(parser.getName())) {
							// nextText reads the element's text and leaves the parser on its
							// END_TAG. Because of that, the following msg check sees the name
							// "code" and does not match.
							result.put("code",parser.nextText());
						}
						if ("msg".equals(parser.getName())) {
							result.put("msg", parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
			}
			return result;
		}catch (Exception e) {
			e.printStackTrace();
			// The fixed failure text overwrites msg. A code read before the exception stays in the
			// map, so callers cannot rely on code being absent after a failure.
			result.put("msg", "请求失败！");
			return result;
		}finally {
			if (aReader != null) {
				try {
					aReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
