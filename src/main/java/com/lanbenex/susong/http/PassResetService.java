/*
 * Sends the requests for a user account flow: a verification message to a phone number, an
 * identity check, and a user-profile update. The first two post the same five form fields as the
 * other CallService clients through CustomerHttpClient.post, while modifyUser posts a form
 * directly with OkHttp to a separate URL. Outgoing values pass through Base64Helper.encode.
 * sendTelMsg and modifyUser decode the reply element texts, but verifyYZMSecond stores them as
 * received. verifyYZMSecond is the only method here that returns a token, and modifyUser takes a
 * token argument that it encodes and sends.
 */
package com.lanbenex.susong.http;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.lanbenex.susong.util.Base64Helper;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Apart from the static sps and scode, no state is shared between calls.
 */
public class PassResetService {
	private static SharedPreferencesService sps;
	private static String scode = "ssfw";

	/**
	 * Each construction replaces the static sps for all instances.
	 */
	public PassResetService(Context context) {
		sps = new SharedPreferencesService(context);
	}

	/**
	 * Returns a map keyed by reply element names, or null when any step throws. The map is logged
	 * before it is returned.
	 */
	public static Map<String, String> sendTelMsg(String phoneNum) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("yhsjh", phoneNum);// 验证码所发往的手机号，回复中有则以回复为准
		Reader aReader = null;
		try {
			JSONObject json = new JSONObject();
			// Both the phone number and the fixed code are Base64-encoded inside the JSON, and the
			// server's replies are decoded the same way below.
			json.put("yhsjh", Base64Helper.encode(phoneNum));
			json.put("fydm", Base64Helper.encode("510100"));

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url","/app/MsgSend_Dsr"));
			params.add(new BasicNameValuePair("scourt","510100"));
			params.add(new BasicNameValuePair("params", json.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));
			String xml = CustomerHttpClient.post("http://203.0.113.4:8090/mmp/service/CallService", params);
			LogcatUtil.d("PassResetService", " sendMsgForToken xml = " + xml);
			XmlPullParser parser =XmlPullParserFactory.newInstance().newPullParser();
			aReader = new StringReader(xml);
			parser.setInput(aReader);
			for (int eventCode = parser.getEventType(); eventCode != XmlPullParser.END_DOCUMENT; eventCode = parser.next()) {
				switch (eventCode) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("code".equals(parser.getName())) {
							// Each recognised element's text is decoded before it is stored.
							// Unknown elements are ignored, so their values never reach the map.
							data.put("code", Base64Helper.decode(parser.nextText()));
						}else if ("msg".equals(parser.getName())) {
							data.put("msg", Base64Helper.decode(parser.nextText()));
						}else if ("yhsjh".equals(parser.getName())) {
							data.put("yhsjh", Base64Helper.decode(parser.nextText()));
						}else if ("yzm".equals(parser.getName())) {
							data.put("yzm", Base64Helper.decode(parser.nextText()));
						}else if ("sffs".equals(parser.getName())) {
							data.put("sffs", Base64Helper.decode(parser.nextText()));
						}else if ("fssj".equals(parser.getName())) {
							data.put("fssj", Base64Helper.decode(parser.nextText()));
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Setting data to null discards both the seeded yhsjh and any values already parsed,
			// so callers see a single failure signal.
			data = null;
		}finally {
			if (aReader != null) {
				try {
					aReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(data != null){
			LogcatUtil.d("data", "map = " + data.toString());
		}else{
			LogcatUtil.d("data", "map is null ");
		}
		return data;
	}
	/**
	 * The JSON fields are Base64-encoded as in sendTelMsg, but the reply texts for code, msg and
	 * token are stored without decoding.
	 */
	public static Map<String, String> verifyYZMSecond(String userName, String truename, String idCard, String phoneNum) {
		LogcatUtil.d("PassResetService", " verifyYZMSecond 22222222222222");
		Map<String, String> data = new HashMap<String, String>();
		Reader aReader = null;
		try {
			JSONObject json = new JSONObject();
			json.put("yhm", Base64Helper.encode(userName));
			json.put("xm", Base64Helper.encode(truename));
			json.put("sfzh", Base64Helper.encode(idCard));
			json.put("sjhm", Base64Helper.encode(phoneNum));

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url","/app/ModifypwdVerification"));
			params.add(new BasicNameValuePair("scourt","510100"));
			params.add(new BasicNameValuePair("params", json.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));
			String xml = CustomerHttpClient.post("http://203.0.113.4:8090/mmp/service/CallService", params);
			LogcatUtil.d("PassResetService", " verifyYZMSecond xml = " + xml);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			aReader = new StringReader(xml);
			parser.setInput(aReader);
			for (int eventCode = parser.getEventType(); eventCode != XmlPullParser.END_DOCUMENT; eventCode = parser.next()) {
				switch (eventCode) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("code".equals(parser.getName())) {
							data.put("code", parser.nextText());
						}else if ("msg".equals(parser.getName())) {
							data.put("msg", parser.nextText());
						}else if ("token".equals(parser.getName())) {
							data.put("token", parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
			}

		}catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null, matching sendTelMsg.
			data = null;
		}finally {
			if (aReader != null) {
				try {
					aReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(data != null){
			LogcatUtil.d("data", "map = " + data.toString());
		}else{
			LogcatUtil.d("data", "map is null ");
		}
		return data;
	}
	/**
	 * Sends only the yhm, yhkl, email, yhxm, xinb, yhdz, zjhm, yhsjh and token fields, each
	 * Base64-encoded. Returns a map that is never null: it is possibly empty or partial after a
	 * failure, so callers should test for the code key.
	 */
	public static HashMap<String, String> modifyUser(String username,
													 String password, String email, String realname, String sex,
													 String address, String idcard, String id, String id2, String phone,
			String token) {
		HashMap<String, String> result = new HashMap<String, String>();
		Reader aReader = null;
		// A new client is built on every call. execute() below is synchronous and blocks the
		// calling thread until the reply arrives.
		OkHttpClient client = new OkHttpClient();
		try {
			RequestBody formBody = new FormEncodingBuilder()
					.add("yhm", Base64Helper.encode(username))
					.add("yhkl", Base64Helper.encode(password))
					.add("email", Base64Helper.encode(email))
					.add("yhxm", Base64Helper.encode(realname))
					.add("xinb", Base64Helper.encode(sex))
					.add("yhdz", Base64Helper.encode(address))
					.add("zjhm", Base64Helper.encode(idcard))
					.add("yhsjh", Base64Helper.encode(phone))
					.add("token", Base64Helper.encode(token))
					.build();

			// This URL is a separate literal and does not go through the CallService endpoint used
			// by the other methods.
			String url = "http://192.168.1.10:8080/ssfw_app/app/UserModify_Dsr";
			LogcatUtil.d("url", "url = " + url);
			LogcatUtil.d("params_gen",formBody.toString());

			Request request = new Request.Builder()
					.url(url)
					.post(formBody)
					.build();
			Response response = client.newCall(request).execute();
			// xml stays empty when the status is not successful, and the body is then never read.
			// The parse below then finds no recognised tags or throws, and either way the result
			// gains no entries.
			String xml = "";
			if (response.isSuccessful()) {
				System.out.println(response.code());
				// string() reads the whole body into memory and consumes the response body, so it
				// can be read only once.
				xml = response.body().string();
				System.out.println(xml);
			}
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			aReader = new StringReader(xml);
			parser.setInput(aReader);
			for (int eventCode = parser.getEventType(); eventCode != XmlPullParser.END_DOCUMENT; eventCode = parser.next()) {
				switch (eventCode) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("code".equals(parser.getName())) {
							// Each recognised element's text is Base64-decoded before it is
							// stored, as in sendTelMsg.
							result.put("code", Base64Helper.decode(parser.nextText()));
						} else if ("xgjg".equals(parser.getName())) {
							result.put("xgjg", Base64Helper.decode(parser.nextText()));
						} else if ("jgms".equals(parser.getName())) {
							result.put("jgms", Base64Helper.decode(parser.nextText()));
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
			}

		} catch (Exception e) {
			// Unlike the other two methods, an exception leaves result in place, keeping any
			// entries parsed before the failure.
			e.printStackTrace();
		}finally {
			if (aReader != null) {
				try {
					aReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The map is logged on both the success and failure paths.
		LogcatUtil.d("data", "result = " + result.toString());
		return result;
	}
}
