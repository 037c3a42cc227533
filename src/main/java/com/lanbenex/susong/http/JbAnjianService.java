/*
 * Submits one request to a fixed CallService address and reads the code and msg from its XML
 * reply. dojbaj packs its fields into a JSON string, sent as the params form value next to fixed
 * scode, url, scourt and visitor values. It posts them through CustomerHttpClient.post and logs
 * the raw reply before parsing.
 */
package com.lanbenex.susong.http;

import com.lanbenex.susong.util.LogcatUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class JbAnjianService {

	/**
	 * Sent as the scode form value; the shown code never reassigns it.
	 */
	private static String scode = "ssfw";

	// Submits a /app/YBDAJ_JC request and returns the code and msg of the reply
	public static HashMap<String,String> dojbaj(String yhm,String lsh,String ah,String jcbdly) {
		Reader reader = null;
        HashMap<String,String> resultMap = new HashMap<String,String>();
        String jbsj =new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        try {
        	List<NameValuePair> nvps =new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("scode",scode));
        	nvps.add(new BasicNameValuePair("url","/app/YBDAJ_JC"));
        	JSONObject jsonObject = new JSONObject();
        	// The one-argument URLEncoder.encode uses the platform default charset. A null yhm
        	// throws here and ends in the catch with code "false". The other fields go into the
        	// JSON as given.
        	jsonObject.put("yhm",URLEncoder.encode(yhm));
        	jsonObject.put("lsh",lsh);
        	jsonObject.put("ah",ah);
        	jsonObject.put("jcbdly",jcbdly);
        	// Removing the dashes turns the yyyy-MM-dd date into an eight-digit yyyyMMdd string.
        	jsonObject.put("jbsj",jbsj.replaceAll("-", ""));
			nvps.add(new BasicNameValuePair("params",jsonObject.toString()));
			nvps.add(new BasicNameValuePair("scourt", "510100"));
			nvps.add(new BasicNameValuePair("visitor", "ssfw"));
        	resultMap = new HashMap<String,String>();

            String xmlGet = CustomerHttpClient.post("http://203.0.113.4:8090/mmp/service/CallService", nvps);
            LogcatUtil.d("xmlGet", xmlGet);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            reader = new StringReader(xmlGet);
            parser.setInput(reader);
            int event = parser.getEventType();
            while(event!=XmlPullParser.END_DOCUMENT){
                switch(event){
                    case XmlPullParser.START_TAG:
                    	// After nextText the parser sits on the end tag of code, so the msg check
                    	// below cannot match the same element.
                    	if("code".equals(parser.getName())){
                    		resultMap.put("code", parser.nextText());
                    	}
                    	if("msg".equals(parser.getName())){
                    		resultMap.put("msg", parser.nextText());
                    	}
                        break;
                    case XmlPullParser.END_TAG:
                       break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
        	e.printStackTrace();
            // Any failure, including a null reply or malformed XML, sets code to "false" and msg
            // to a fixed text, overwriting values already parsed.
            resultMap.put("code", "false");
            resultMap.put("msg", "请求失败！");
        }finally{
        	if(reader!=null)
        		try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        }
		return resultMap;
	}


}
