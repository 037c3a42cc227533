/*
 * Sends form POSTs either to one proxy endpoint or straight to a server address, and turns the XML
 * replies into maps, sets or a flag for callers. proxyPostRequest is the shared path: most methods
 * build a parameter map, pass it with a service path, then walk the returned text with an
 * XmlPullParser event loop that opens an entry on a start tag and files it on the matching end
 * tag. Each parsing method catches every exception, reports failure through its return value and
 * closes its StringReader in finally. The static visitor field and MyApplication.wdajTipNumMap
 * hold state shared across calls.
 */
package com.lanbenex.susong.http;

import android.util.Log;

import com.lanbenex.susong.MyApplication;
import com.lanbenex.susong.util.Base64Helper;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.Util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CommonService {
	
	/**
	 * Every proxied call goes to this one endpoint; the real service path travels in the url form
	 * field instead.
	 */
	public static final String PROXY_URL = Constants.MMP_URL;
	
	public static final String SCODE = "ssfw";
	public static final String ACCOUNT = "0000000000";
	
	
	/**
	 * Starts as SCODE and is overwritten with the yhdm or yhid value of each proxied call that
	 * carries one; being static, the last such call wins across all callers.
	 */
	private static String visitor = SCODE;
	
	
	/**
	 * Packs all params into one JSON object sent as the params field, then adds scourt, scode, url
	 * and visitor; e.g. {fl: X} with url /app/GetLb_Ls posts params={"fl":"X"}, scourt=510100,
	 * scode=ssfw, url=/app/GetLb_Ls, visitor=ssfw. When params is null or empty the params field
	 * is left out entirely.
	 */
	public static String proxyPostRequest(String url,Map<String, String> params){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		if (params != null) {
			Set<String> keys = params.keySet();
			if (keys.size() > 0) {
				JSONObject json = new JSONObject();
				for (String key : keys) {
					String value = params.get(key);
					try {
						// A failed put is only logged, so that key is dropped from the JSON and
						// the loop carries on.
						json.put(key, value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// yhdm matches in any letter case, yhid only exactly.
					if("yhdm".equalsIgnoreCase(key) || "yhid".equals(key)){
						visitor = params.get(key);
					}
				}
				nvps.add(new BasicNameValuePair("params",json.toString()));
			}
		}
		nvps.add(new BasicNameValuePair("scourt",Constants.CUR_FYDM));
		nvps.add(new BasicNameValuePair("scode",SCODE));
		//接口地址
		nvps.add(new BasicNameValuePair("url", url));
		nvps.add(new BasicNameValuePair("visitor",SCODE));
		return CustomerHttpClient.post(PROXY_URL, nvps);
	}
	
	/**
	 * Unlike proxyPostRequest, each entry becomes its own form field and the request goes straight
	 * to url with no JSON wrapping and no added fields; null params posts an empty form.
	 */
	public static String postRequest(String url,Map<String, String> params){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		if (params != null) {
			Set<String> keys = params.keySet();
				for (String key : keys) {
					String value = params.get(key);
					nvps.add(new BasicNameValuePair(key,value));
				}
		}
		return CustomerHttpClient.post(url, nvps);
	}
	
	public static String getRequest(String url){
		return CustomerHttpClient.get(url); 
	}
	
	/***
	 * 初始化分类
	 */
	public static Map<String,Object> initConfigdata(String fydm)
	{
		
		fydm.toLowerCase();
		
		// fydm is Base64-encoded and sent as fl through the proxy.
		Map<String, String> params = new HashMap<String, String>();
		params.put("fl", Base64Helper.encode(fydm));
		
		Map<String, Object> data = null;
		List<Map<String,String>> lbList = null;
		Reader reader = null;
		
		
		try {
			data = new HashMap<String, Object>();
			lbList = new ArrayList<Map<String,String>>();
			String xml = CommonService.proxyPostRequest("/app/GetLb_Ls", params);
			LogcatUtil.d("xmlGet", xml == null ? "null" : "not null");
			if(xml != null)
			{
				LogcatUtil.d("xmlGet", xml.equals("")?"为空":"不为空");
				LogcatUtil.d("xmlGet", xml);
			}
			// A null reply makes the StringReader below throw, which lands in the catch and yields
			// the failure message.
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			reader = new StringReader(xml);
			parser.setInput(reader);
			
			int eventType = parser.getEventType();
			Map<String,String> map = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Opens a category entry from the Base64-decoded mc and value attributes; it
					// is filed into lbList only at the matching end tag.
					if("lb".equals(parser.getName()))
					{
						map = new HashMap<String, String>();
						map.put("mc",Base64Helper.decode(parser.getAttributeValue(null, "mc")));
						map.put("value", Base64Helper.decode(parser.getAttributeValue(null, "value")));
						
					}
					else if("code".equals(parser.getName()))
					{
						// nextText moves the parser onto the closing tag, so the next() at the
						// loop bottom continues after this element.
						data.put("code", Base64Helper.decode(parser.nextText()));
					}
					else if("msg".equals(parser.getName()))
					{
						data.put("msg", Base64Helper.decode(parser.nextText()));
					}
					
					break;
				case XmlPullParser.END_TAG:
					if("lb".equals(parser.getName()))
					{
						lbList.add(map);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			// lbList is stored only after the whole document parsed; on any failure the result
			// holds at most code and the failure msg, with no lbList key.
			data.put("lbList", lbList);
			
			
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
		
		
		return data;
	}

	
	/**
	 * Posts the app name directly to the getConfig service rather than the proxy and collects the
	 * value attribute of every config-court element whose key is gallery; repeated values collapse
	 * in the set.
	 */
	public static Set<String> getConfig(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("app", "诉讼服务"));
        Set<String> ce = null;
        Reader reader = null;
		try {
			// Created before the request so that a failed call or parse still returns a non-null
			// set, empty or holding whatever was read before the error.
			ce = new HashSet<String>();
			String res = CustomerHttpClient.post(Constants.SERVICE_IP + "/mmp/app/service/getConfig", params);
	        if(null!=res){
	        	Log.d("getConfig-","XML:"+res);        	        	
	        }
	        //开始解析xml数据
	        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();//创建xml解析器
	        reader = new StringReader(res);
	        parser.setInput(reader);//设置解析器输入源
	        
	        int type = parser.getEventType();
			String key;
			String value;
			
			while(type!=XmlPullParser.END_DOCUMENT){//循环读取文档元素
				switch (type) {
					case XmlPullParser.START_TAG:
						//取节点判断
						if("court".equals(parser.getName())){
							key = parser.getAttributeValue(null, "fydm");
							if(!Constants.CUR_FYDM.equals(key)){}
						} else if("config-court".equals(parser.getName())){
							key = parser.getAttributeValue(null, "key");
							if("gallery".equals(key)){
								value = parser.getAttributeValue(null, "value");
								ce.add(value);
							}
						}
						break;
						
					case XmlPullParser.END_TAG:
						break;
				}
				type = parser.next();//游标往下走 
			}//end of while
	        
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(reader!=null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		
		return ce;
	}
	
	/**
	 * Queries /app/QueryPage for the user grxx and returns true only when the whole reply parsed
	 * and it held neither code false nor yzjg 0; any exception gives false. Along the way the four
	 * count elements are written into the shared MyApplication.wdajTipNumMap, so counts read
	 * before a later failure stay in the map.
	 */
	public static boolean getWdajTipNum(String grxx){
		Reader reader = null;
        try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("yhm", Base64Helper.encode(Util.trim(grxx)));
			params.put("type", Base64Helper.encode(Util.trim("1")));
			params.put("zjhm", "");
			String xml = CommonService.proxyPostRequest("/app/QueryPage", params);
			Log.d("xmlGet---", xml);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			reader = new StringReader(xml);
			parser.setInput(reader);
			int eventType = parser.getEventType();
			boolean isSuc = true;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if("jgsm".equals(parser.getName())){
							String errMsg = Base64Helper.decode(parser.nextText());
							LogcatUtil.e("CommonService", "err msg = " + errMsg);
						}else if("code".equals(parser.getName())){
							String code = Base64Helper.decode(parser.nextText());
							if(code.equals("false")){
								isSuc = false;
							}
						}else if("yzjg".equals(parser.getName())){
							String yzjg = Base64Helper.decode(parser.nextText());
							if(yzjg.equals("0")){
								isSuc = false;
							}
						}else if("lyfgs".equals(parser.getName())){
							try {
								String lyfgs = Base64Helper.decode(parser.nextText());
								int tipNum = 0;
								try{
									// A non-numeric count falls back to 0: decoded text 3 stores
									// 3, empty text stores 0.
									tipNum = Integer.valueOf(lyfgs);
								}catch(Exception e){
									
								}
								MyApplication.wdajTipNumMap.put("lyfgs", tipNum);
							} catch (Exception e) {
								// Rethrowing sends decode or parser errors to the outer catch,
								// which makes the method return false.
								throw e;
							}
						}else if("djcls".equals(parser.getName())){
							try {
								String djcls = Base64Helper.decode(parser.nextText());
								int tipNum = 0;
								try{
									tipNum = Integer.valueOf(djcls);
								}catch(Exception e){
									
								}
								MyApplication.wdajTipNumMap.put("djcls", tipNum);
							} catch (Exception e) {
								
								throw e;
							}
						}else if("lqwss".equals(parser.getName())){
							try {
								String lqwss = Base64Helper.decode(parser.nextText());
								int tipNum = 0;
								try{
									tipNum = Integer.valueOf(lqwss);
								}catch(Exception e){
									
								}
								MyApplication.wdajTipNumMap.put("lqwss", tipNum);
							} catch (Exception e) {
								throw e;
							}
							
						}else if("wslas".equals(parser.getName())){
							try {
								String wslas = Base64Helper.decode(parser.nextText());
								int tipNum = 0;
								try{
									tipNum = Integer.valueOf(wslas);
								}catch(Exception e){
									
								}
								MyApplication.wdajTipNumMap.put("wslas", tipNum);
							} catch (Exception e) {
								throw e;
							}
						}
						break;
				}
				eventType = parser.next();
			}
			return isSuc;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(reader!=null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        return false;
	}

	/**
	 * Proxied /app/QueryAnjian search whose result holds code, amount and msg text plus ggList,
	 * one map per aj element with its attributes taken as sent, without the Base64 decoding used
	 * elsewhere in this class.
	 */
	public static HashMap<String, Object> getGzcxList(String lx, String court,
			String type, String ah, String origin, String dsr, String position) {
		Map<String, String> params = null;
		Map<String, Object> data = null;
		List<Map<String,String>> ggList = null;
		Reader reader = null;
		try {
			data = new HashMap<String, Object>();
			ggList = new ArrayList<Map<String,String>>();
			
			params = new HashMap<String, String>();
			params.put("lx", lx);
			params.put("court", court);
			params.put("type", type);
			// ah and dsr are URL-encoded as UTF-8 before going into the JSON; a null value for
			// either throws, so only the failure msg comes back.
			params.put("ah", URLEncoder.encode(ah, "UTF-8"));
			params.put("origin", origin);
			params.put("dsr", URLEncoder.encode(dsr, "UTF-8"));
			params.put("position", position);
			String xml = CommonService.proxyPostRequest("/app/QueryAnjian", params);
			
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			
			reader = new StringReader(xml);
			parser.setInput(reader);
			
			int eventType = parser.getEventType();
			Map<String,String> map = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if("aj".equals(parser.getName()))
					{
						map = new HashMap<String, String>();
						map.put("lsh", parser.getAttributeValue(null, "lsh"));
						map.put("ah", parser.getAttributeValue(null, "ah"));
						map.put("fymc", parser.getAttributeValue(null, "fymc"));
						map.put("fydm", parser.getAttributeValue(null, "fydm"));
						map.put("ajlx", parser.getAttributeValue(null, "ajlx"));
						map.put("ay", parser.getAttributeValue(null, "ay"));
						map.put("dsr", parser.getAttributeValue(null, "dsr"));
						map.put("larq", parser.getAttributeValue(null, "larq"));
						
					}
					else if("code".equals(parser.getName()))
					{
						data.put("code", parser.nextText());
					}
					else if("amount".equals(parser.getName()))
					{
						data.put("amount", parser.nextText());
					}
					else if("msg".equals(parser.getName()))
					{
						data.put("msg", parser.nextText());
					}
					
					break;
				case XmlPullParser.END_TAG:
					if("aj".equals(parser.getName()))
					{
						ggList.add(map);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			// As in initConfigdata, ggList is added only when parsing reached the end of the
			// document.
			data.put("ggList", ggList);
			
			
		} catch (Exception e) {
			e.printStackTrace();
			data.put("msg", "请求失败！");
		} finally{
			if(reader!=null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The cast holds because data is always built as a HashMap at the top of the try.
		return (HashMap<String, Object>)data;
	}
	
}
