/*
 * Posts a user name, query account and query password to the /app/YBDAJ path through
 * CustomerHttpClient with the shared form fields. Each value is encoded with Base64Helper. The
 * code and jgms elements of the XML reply are decoded and returned under "code" and "msg". Any
 * failure yields code "false" and a failure text instead of an exception.
 */
package com.lanbenex.susong.http;

import com.lanbenex.susong.util.Base64Helper;
import com.lanbenex.susong.util.LogcatUtil;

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

public class YzAnjianService {

	private static String scode = "ssfw";

	public static HashMap<String,String> doBdaj(String yhm,String cxzh,String cxmm){
		HashMap<String,String> map = new HashMap<String,String>();
		Reader stringReader = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/YBDAJ"));

			JSONObject param = new JSONObject();
			// All three values are encoded before they go into the JSON params.
			param.put("yhm", Base64Helper.encode(yhm));
			param.put("cxzh", Base64Helper.encode(cxzh));
			param.put("cxmm", Base64Helper.encode(cxmm));
			params.add(new BasicNameValuePair("params", param.toString()));
            params.add(new BasicNameValuePair("scourt", "510100"));
			params.add(new BasicNameValuePair("visitor", "ssfw"));
			 map = new HashMap<String,String>();
			String data = CustomerHttpClient.post("http://203.0.113.10:8090/mmp/service/CallService", params);
			// The raw reply is logged before anything is decoded.
			LogcatUtil.d("xmlGet", data);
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
					if ("code".equals(parser.getName())) {
						map.put("code", Base64Helper.decode(parser.nextText()));
					}
					// jgms is stored under "msg", the same key the catch block uses.
					if("jgms".equals(parser.getName())){
						map.put("msg", Base64Helper.decode(parser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure after code was parsed still overwrites it with "false".
			map.put("code", "false");
			map.put("msg","请求失败！");
		}
		finally{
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
