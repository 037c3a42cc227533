/*
 * Posts requests to a remote service and turns the replies into lists, maps or a response object.
 * The three CallService methods build the same form: scode, a url naming the target path, a params
 * field holding the method's arguments as one JSON string, and fixed scourt and visitor values.
 * They post it through CustomerHttpClient and walk the XML reply with a pull parser. The list call
 * turns each clzj element into a DjclItem, the detail call copies clxx attributes into a map, and
 * the submission call collects the code and msg texts. tsdm instead posts to a separate endpoint
 * and parses a JSON reply with Gson. All methods are static and none of them reads the state set
 * by the constructor.
 */
package com.lanbenex.susong.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lanbenex.susong.entity.DjclItem;
import com.lanbenex.susong.entity.TsdmResp;
import com.lanbenex.susong.util.LogcatUtil;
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

public class DjclService {

	/**
	 * Static, so each construction replaces the single class-wide instance with one bound to the
	 * newest Context.
	 */
	private static SharedPreferencesService sps;
	/**
	 * Sent as the scode form field by every CallService request below.
	 */
	private static String scode = "ssfw";

	public DjclService(Context mContext) {
		super();
		sps = new SharedPreferencesService(mContext);
	}

	/**
	 * 获取材料登记列表
	 * @param zt
	 * @param lsh
	 * @param position
	 * @return 解析失败时为null
	 */
	public static ArrayList<DjclItem> getCailiaoList(String zt, String lsh, String position) {
		// Stays empty when the reply has no clzj element, so an empty list means a reply was
		// parsed but had no rows, while null (set in the catch) means the request or the parse
		// failed.
		ArrayList<DjclItem> cailiaoList = new ArrayList<DjclItem>();

		XmlPullParser xmlPullParser = null;
		Reader stringReader = null;
		try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("scode", scode));
            params.add(new BasicNameValuePair("url", "/app/Szlb"));
            JSONObject json = new JSONObject();
            json.put("zt", zt);
            json.put("lsh", lsh);
            json.put("position", position);
            // The three arguments travel inside one JSON string rather than as separate form
            // fields; for example zt "1", lsh "A", position "0" are sent as the object
            // {"zt":"1","lsh":"A","position":"0"}.
            params.add(new BasicNameValuePair("params", json.toString()));

            params.add(new BasicNameValuePair("scourt", "510100"));
            params.add(new BasicNameValuePair("visitor", "ssfw"));
            String response = CustomerHttpClient
                    .post("http://203.0.113.10:8090/mmp/service/CallService", params);

            LogcatUtil.d("xmlGet", "sass");
            LogcatUtil.d("xmlGet", response + "sass");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            xmlPullParser = factory.newPullParser();
            stringReader = new StringReader(response);
            xmlPullParser.setInput(stringReader); // 为Pull解析器设置要解析的XML数据
            int eventType = xmlPullParser.getEventType();
            // Each pass handles the current event, then next() at the bottom advances; the loop
            // stops once the parser reports END_DOCUMENT.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // 标签节点名称
                        String name = xmlPullParser.getName();
                        // Data comes only from start-tag attributes; an attribute missing from
                        // clzj leaves the matching DjclItem field null, because getAttributeValue
                        // returns null for absent attributes.
                        if ("clzj".equals(name)) {
                            DjclItem cl = new DjclItem();
                            cl.setLsh(xmlPullParser.getAttributeValue(null, "lsh"));
                            cl.setXh(xmlPullParser.getAttributeValue(null, "xh"));
                            cl.setAh(xmlPullParser.getAttributeValue(null, "ah"));
                            cl.setTjrrxm(xmlPullParser.getAttributeValue(null, "tjrrxm"));
                            cl.setJsrq(xmlPullParser.getAttributeValue(null, "jsrq"));
                            cl.setClmc(xmlPullParser.getAttributeValue(null, "clmc"));
                            cl.setClgs(xmlPullParser.getAttributeValue(null, "clgs"));
                            cl.setZt(xmlPullParser.getAttributeValue(null, "zt"));
                            cl.setJsr(xmlPullParser.getAttributeValue(null, "jsr"));
                            cl.setTjrq(xmlPullParser.getAttributeValue(null, "tjrq"));

                            // Items keep the order in which their clzj elements appear in the
                            // reply.
                            cailiaoList.add(cl);
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, even one partway through the parse, discards the rows already read, so
            // callers never receive a half-filled list.
            cailiaoList = null;
        } finally {
            // stringReader is still null when the failure happened before the reply arrived, so it
            // is closed only if it was created.
            if (stringReader != null) {
                try {
                    stringReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.i("test", "getCailiaoList: " + cailiaoList);
        return cailiaoList;
	}

	/**
	 * 获取材料登记的详细
	 * @param lsh
	 * @param xh
	 * @return
	 */
	public static HashMap<String, Object> getCailiaoDetail(String lsh,String xh) {
		// Never null: success fills the attribute keys, failure adds msg, and a reply with no clxx
		// element leaves the map empty.
		HashMap<String, Object> clxx = new HashMap<String, Object>();
		
        XmlPullParser xmlPullParser = null;
        Reader stringReader = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("scode", scode));
            params.add(new BasicNameValuePair("url", "/app/Szmx"));
            JSONObject json = new JSONObject();
			json.put("lsh", lsh);
            json.put("xh", xh);
            params.add(new BasicNameValuePair("params", json.toString()));
            params.add(new BasicNameValuePair("scourt", "510100"));
			params.add(new BasicNameValuePair("visitor", "ssfw"));
            // 请求返回参数
            clxx = new HashMap<String, Object>();
			// POST提交参数
            String response = CustomerHttpClient
                    .post("http://203.0.113.10:8090/mmp/service/CallService", params);

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            xmlPullParser = factory.newPullParser();
            stringReader = new StringReader(response);
            xmlPullParser.setInput(stringReader); // 为Pull解析器设置要解析的XML数据
			int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // 标签节点名称
                        String name = xmlPullParser.getName();
                        // If the reply holds several clxx elements, each one overwrites the same
                        // keys, so the map ends with the last one's values; an absent attribute is
                        // stored as a null value under its key.
                        if ("clxx".equals(name)) {
                            clxx.put("ah", xmlPullParser.getAttributeValue(null, "ah"));
                            clxx.put("ahdm", xmlPullParser.getAttributeValue(null, "ahdm"));
                            clxx.put("tjrrxm", xmlPullParser.getAttributeValue(null, "tjrrxm"));
                            clxx.put("tjrq", xmlPullParser.getAttributeValue(null, "tjrq"));
                            clxx.put("clmc", xmlPullParser.getAttributeValue(null, "clmc"));
                            clxx.put("zt", xmlPullParser.getAttributeValue(null, "zt"));
                            clxx.put("clgs", xmlPullParser.getAttributeValue(null, "clgs"));
                            clxx.put("jsr", xmlPullParser.getAttributeValue(null, "jsr"));
                            clxx.put("clnr", xmlPullParser.getAttributeValue(null, "clnr"));
                            clxx.put("bz", xmlPullParser.getAttributeValue(null, "bz"));
                            clxx.put("clclyj", xmlPullParser.getAttributeValue(null, "clclyj"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
			e.printStackTrace();
			// Keys put before the failure remain, so a caller must check msg rather than look for
			// missing keys; for example, an error after clxx was read leaves all of its keys plus
			// msg.
			clxx.put("msg", "请求失败！");
        } finally {
            if (stringReader != null) {
                try {
                    stringReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
		
		return clxx;
	}

	/**
	 * 材料登记
	 * @param ah 案号
	 * @param lsh 审判流程号
	 * @param yhm 领材人用户
	 * @param tjrxm 上传材料的人姓名
	 * @param beiz 材料登记备注
	 * @param cl 材料编号，拼串
	 * @param cllx 材料名称，拼串
	 * @return
	 */
	public static HashMap<String, Object> CailiaoDj(String court, String ah, String lsh, String yhm,
			String tjrxm, String beiz, String cl, String cllx) {
		// Holds code and msg from the reply, or msg alone after a failure; never returned as null.
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
        XmlPullParser xmlPullParser = null;
        Reader stringReader = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("scode", scode));
            params.add(new BasicNameValuePair("url", "/app/Szdj"));
            JSONObject json = new JSONObject();
			// Every value is percent-encoded as UTF-8 before it goes into the JSON, so a space is
			// sent as + and each non-ASCII character as %XX sequences; an encoding failure ends in
			// the catch below.
			json.put("court",  URLEncoder.encode(court, "utf-8"));
			json.put("yhm",  URLEncoder.encode(yhm, "utf-8"));
			json.put("ah", URLEncoder.encode(ah, "utf-8"));
            json.put("lsh", URLEncoder.encode(lsh, "utf-8"));
            // ahdm is filled from lsh, and tjrdm on the next line from yhm, so each of those two
            // arguments is sent under two keys.
            json.put("ahdm", URLEncoder.encode(lsh, "utf-8"));
			json.put("tjrdm", URLEncoder.encode(yhm, "utf-8"));
			json.put("tjrxm", URLEncoder.encode(tjrxm, "utf-8"));
			json.put("beiz", URLEncoder.encode(beiz, "utf-8"));
			json.put("cl", URLEncoder.encode(cl, "utf-8"));
			json.put("cllx", URLEncoder.encode(cllx, "utf-8"));
			params.add(new BasicNameValuePair("params", json.toString()));
            params.add(new BasicNameValuePair("scourt", "510100"));
            params.add(new BasicNameValuePair("visitor", "ssfw"));
            dataMap = new HashMap<String, Object>();
			// POST提交参数
            String response = CustomerHttpClient
                    .post("http://203.0.113.10:8090/mmp/service/CallService", params);
            LogcatUtil.d("xmlGet", response);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            xmlPullParser = factory.newPullParser();
            stringReader = new StringReader(response);
            xmlPullParser.setInput(stringReader); // 为Pull解析器设置要解析的XML数据
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // 标签节点名称
                        String name = xmlPullParser.getName();
                        if ("code".equals(name)) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the next() at the bottom moves past that tag without
                            // handling it again.
                            dataMap.put("code", xmlPullParser.nextText());
                        }
                        if ("msg".equals(name)) {
                            dataMap.put("msg", xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
			e.printStackTrace();
			// Overwrites any msg already read from the reply, while a code read before the failure
			// stays in the map.
			dataMap.put("msg", "请求失败！");
        } finally {
            if (stringReader != null) {
                try {
                    stringReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

		return dataMap;
	}

    /**
     * Returns null both when the status slot is anything other than netSuccess and when any step
     * throws, including a JSON reply that Gson cannot map onto TsdmResp; callers cannot tell those
     * cases apart.
     */
    public static TsdmResp tsdm(String kind) {
        try {
            JSONObject json = new JSONObject();
            json.put("kind", URLEncoder.encode(kind, "utf-8"));
            // respon[0] carries the status string checked below, and respon[1] the body, which is
            // read only on success.
            String[] respon = CommonNetTool.sendPostByHttp("http://203.0.113.10:8081/ssfw_app/app/ts_dm", json.toString());
            if ("netSuccess".equals(respon[0])) {
                String result = respon[1];
                LogcatUtil.d("xmlGet", result);

                Gson gson = new Gson();

                TsdmResp dataInfo = gson.fromJson(result,TsdmResp.class);
                return dataInfo;
            } else {
                return null;
            }
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }
}
