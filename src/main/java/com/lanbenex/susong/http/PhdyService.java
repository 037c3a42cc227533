/*
 * Wraps three question-and-answer calls to a remote service: a list, a detail and a submission.
 * Each call builds name/value pairs in which the "url" pair picks the remote path and the "params"
 * pair carries a JSON object of the call's arguments, then posts them through
 * CustomerHttpClient.post. Each reply is read as XML with a pull parser, stepping through events
 * until END_DOCUMENT and copying the attributes or element text of the tags it knows into the
 * return value. The methods are static and share only scode. They report failure differently: the
 * list returns null, the detail returns an item whose code flag is false, and the submission
 * returns a map holding a "msg" entry.
 */
package com.lanbenex.susong.http;

import android.content.Context;

import com.lanbenex.susong.entity.PhdyItem;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 判后答疑
 *
 */
public class PhdyService {
	/**
	 * Sent as the "scode" pair by every request in this class; it is private and never reassigned
	 * here.
	 */
	private static String scode = "ssfw";
	private static SharedPreferencesService sps;
	/**
	 * Only stores a new SharedPreferencesService in the static sps field, so each construction
	 * replaces the one seen by all callers; the request methods are static and can be called
	 * without an instance.
	 */
	public PhdyService(Context context) {
	sps = new SharedPreferencesService(context);
}
	/*******************答疑列表**************************/
	public static ArrayList<PhdyItem> getDaYiList(String zt, String sqrxh,String lsh,String position){
		ArrayList<PhdyItem> list = new ArrayList<PhdyItem>();
		Reader reader = null;
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/Dylb"));
			params.add(new BasicNameValuePair("scourt", "510100"));
			
			JSONObject jo = new JSONObject();
			jo.put("zt", zt);
			jo.put("sqrxh", sqrxh);
			jo.put("lsh", lsh);
			jo.put("position", position);
			// All four arguments travel as one JSON string in the "params" pair rather than as
			// separate form fields; a null argument drops out of the JSON, because org.json's put
			// with a null value removes the key.
			params.add(new BasicNameValuePair("params", jo.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));

			String xmlResult = CustomerHttpClient.post("http://203.0.113.10:8090/mmp/service/CallService",
					params);
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			// If post returns null, the StringReader constructor throws a NullPointerException,
			// which the catch below turns into a null result.
			reader = new StringReader(xmlResult);
			parser.setInput(reader);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Only start tags named dyxx are used, whatever their depth; items are built
					// from attributes alone, never from child text.
					if ("dyxx".equals(parser.getName())) {
						PhdyItem item = new PhdyItem();
						item.setAh(parser.getAttributeValue(null, "ah"));//案号
						item.setXh(parser.getAttributeValue(null, "xh"));//系统内编号
						item.setLsh(parser.getAttributeValue(null, "lsh"));//流水号
						item.setSqnr(parser.getAttributeValue(null, "sqnr"));//申请内容
						item.setZt(parser.getAttributeValue(null, "zt"));//状态
						item.setDfrq(parser.getAttributeValue(null, "dfrq"));//答复日期
						item.setDfnr(parser.getAttributeValue(null, "dfnr"));//答复内容
						item.setDfr(parser.getAttributeValue(null, "dfr"));//答复人
						list.add(item);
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
			// Any items gathered before the failure are discarded; the finally block still closes
			// the reader.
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
		return list;
	}
	/**************************答疑详细*****************************/
	public static PhdyItem geDaYiDetail(String lsh,String xh){
		PhdyItem item = new PhdyItem();
		Reader reader = null;
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/Dymx"));
			params.add(new BasicNameValuePair("scourt", "510100"));
			
			JSONObject jo = new JSONObject();
			jo.put("lsh", lsh);
			jo.put("xh", xh);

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
					if ("dyxx".equals(parser.getName())) {
						// Each dyxx element replaces the item, so when several appear the last one
						// wins; code is set true before its attributes are copied.
						item = new PhdyItem();
						item.setCode(true);
						item.setAh(parser.getAttributeValue(null, "ah"));//案号
						item.setAhdm(parser.getAttributeValue(null, "ahdm"));//案号代码
						item.setFydm(parser.getAttributeValue(null, "fydm"));//法院代码
						item.setXh(parser.getAttributeValue(null, "xh"));//系统内编号
						item.setLsh(parser.getAttributeValue(null, "lsh"));//流水号
						item.setSqnr(parser.getAttributeValue(null, "sqnr"));//申请内容
						item.setSqrmc(parser.getAttributeValue(null, "sqrmc"));//申请人名称
						item.setSqrxh(parser.getAttributeValue(null, "sqrxh"));//申请人系统内编号
						item.setSqrq(parser.getAttributeValue(null, "sqrq"));//申请日期
						item.setZt(parser.getAttributeValue(null, "zt"));//状态
						item.setDfrq(parser.getAttributeValue(null, "dfrq"));//答复日期
						item.setDfnr(parser.getAttributeValue(null, "dfnr"));//答复内容
						item.setDfr(parser.getAttributeValue(null, "dfr"));//答复人
						}
					// An error element sets code false on the current item and stores msg in it.
					// An error that follows a dyxx keeps that item's fields but marks failure,
					// while a dyxx that follows an error starts a fresh item, so the error is
					// lost.
					if ("error".equals(parser.getName())) {
						item.setCode(false);
						item.setErrormsg(parser.getAttributeValue(null, "msg"));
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
			// This overrides any code flag parsed so far, but fields copied from an earlier dyxx
			// remain on the item.
			item.setCode(false);
			item.setErrormsg("获取数据失败");
		}finally{
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return item;
		
	}
	
	/****************************掉答疑接口**************************/
	public static HashMap<String, Object>  DaYiDj(String court, String ah,String lsh,
			String sqrmc,String sqrxh,String sqnr,String fjid,String fjmc,String fjgs){
		// Every argument is URL-encoded as UTF-8 before it goes into the JSON; a space becomes
		// "+", for example. A null argument makes URLEncoder.encode throw, so the caller gets a
		// map holding only "msg". On success "code" and "msg" hold the text of the code and msg
		// elements, and a repeated element overwrites the earlier value.
		HashMap<String, Object> map = new HashMap<String, Object>();
		Reader reader = null;
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/Dydj"));
			params.add(new BasicNameValuePair("scourt", "510100"));
			
			JSONObject jo = new JSONObject();
			jo.put("court", URLEncoder.encode(court, "utf-8"));
			jo.put("ah", URLEncoder.encode(ah, "utf-8"));
			jo.put("lsh", URLEncoder.encode(lsh, "utf-8"));
			jo.put("ahdm", URLEncoder.encode(lsh, "utf-8"));
			jo.put("sqrmc", URLEncoder.encode(sqrmc, "utf-8"));
			jo.put("sqrxh", URLEncoder.encode(sqrxh, "utf-8"));
			jo.put("sqnr", URLEncoder.encode(sqnr, "utf-8"));
			jo.put("fjid", URLEncoder.encode(fjid, "utf-8"));
			jo.put("fjmc", URLEncoder.encode(fjmc, "utf-8"));
			jo.put("fjgs", URLEncoder.encode(fjgs, "utf-8"));

			params.add(new BasicNameValuePair("params", jo.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));
			// This map is still empty when replaced, and the catch writes into whichever map
			// exists, so a failure before or after this line still returns a map.
			map = new HashMap<String, Object>();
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
					if("code".equals(parser.getName())){
						// nextText returns the element's text and leaves the parser on that
						// element's end tag, so the loop's next() moves past it.
						map.put("code", parser.nextText());
					}
					if("msg".equals(parser.getName())){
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
			// On failure "code" may be missing, or may hold a value parsed before the exception.
			map.put("msg", "请求失败！");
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
