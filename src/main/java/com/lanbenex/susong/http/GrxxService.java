/*
 * Sends account requests to one remote service and turns its XML replies into app objects: login
 * by user name and password or by phone number, registration, profile change, verification code
 * request and feedback submission. Each static method builds the same form fields: the shared
 * scode, a path naming the operation, a fixed scourt, a JSON "params" object whose values are all
 * Base64-encoded, and a visitor. It posts them through CustomerHttpClient.post, then walks the
 * reply with an XmlPullParser and Base64-decodes the text or attributes of the elements it knows.
 * No call order is required, and apart from the static fields no state is shared.
 */
package com.lanbenex.susong.http;

import android.content.Context;
import android.util.Log;

import com.lanbenex.susong.entity.User;
import com.lanbenex.susong.entity.User.AnJian;
import com.lanbenex.susong.entity.Yzm;
import com.lanbenex.susong.util.Base64Helper;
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

public class GrxxService {
	/**
	 * Sent as the "scode" field of every request; static, so all methods send the same value.
	 */
	private static String scode = "ssfw";
	/**
	 * Static, so each new GrxxService replaces the instance held for all callers, and the last
	 * context passed in wins.
	 */
	private static SharedPreferencesService sps;

	/**
	 * Only sets sps; the request methods are static and work without constructing this class.
	 */
	public GrxxService(Context context) {
		sps = new SharedPreferencesService(context);
	}

	/**
	 * 登录
	 * 
	 * @param userName
	 * @param password
	 * @return
	 */
	public static User login(String userName, String password) {

		// Starts empty; a field is set only if its element appears in the reply, so a missing
		// element leaves that field at the User default.
		User user = new User();
		// Collects every aj element in document order and is attached to the user only when the
		// result element closes.
		ArrayList<AnJian> ajList = new ArrayList<AnJian>();
		// Declared outside the try so the finally block can close it whether parsing succeeds or
		// throws.
		Reader reader = null;

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/CheckLogin_Dsr"));
			params.add(new BasicNameValuePair("scourt", "510100"));
			JSONObject jsonObj = new JSONObject();
			// Every JSON value is Base64-encoded before sending, and every value read back is
			// decoded the same way, so requests and replies follow one convention.
			jsonObj.put("yhm", Base64Helper.encode(userName));
			jsonObj.put("yhkl", Base64Helper.encode(password));
			// The JSON object is sent as the string value of a single form field rather than as
			// separate fields.
			params.add(new BasicNameValuePair("params", jsonObj.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));

			String xml = CustomerHttpClient.post("http://203.0.113.4:8090/mmp/service/CallService", params);// 取得XML文件
			// Any exception from here to the end of the loop, including one raised by calling
			// length() on a null reply, goes to the catch, and the method then returns null.
			Log.e("length", "" + xml.length());
			// 取得专用的解析工厂
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			XmlPullParser pullParser = factory.newPullParser();
			reader = new StringReader(xml);
			pullParser.setInput(reader);

			// The parser starts on START_DOCUMENT; the loop skips that event and advances with
			// next() until END_DOCUMENT.
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType != XmlPullParser.START_DOCUMENT) {
					switch (eventType) {

					case XmlPullParser.START_TAG:
						// nextText() returns the text of a text-only element and leaves the parser
						// on its END_TAG, so the next() at the bottom of the loop moves past that
						// element.
						if ("code".equals(pullParser.getName())) {
							user.code = Base64Helper.decode(pullParser.nextText());
						} else if ("yzjg".equals(pullParser.getName())) {
							user.yzjg = Base64Helper.decode(pullParser.nextText());
						} else if ("msg".equals(pullParser.getName())) {
							// msg and jgsm both write user.jgsm, so the later one wins: for
							// <msg>A</msg><jgsm>B</jgsm> the result is decode("B").
							user.jgsm = Base64Helper.decode(pullParser.nextText());
						} else if ("jgsm".equals(pullParser.getName())) {
							user.jgsm = Base64Helper.decode(pullParser.nextText());
						} else if ("yhm".equals(pullParser.getName())) {
							user.yhm = Base64Helper.decode(pullParser.nextText());
						} else if ("yhxm".equals(pullParser.getName())) {
							user.yhxm = Base64Helper.decode(pullParser.nextText());
						} else if ("zjhm".equals(pullParser.getName())) {
							user.zjhm = Base64Helper.decode(pullParser.nextText());
						} else if ("yhsjh".equals(pullParser.getName())) {
							user.yhsjh = Base64Helper.decode(pullParser.nextText());
						} else if ("yhdz".equals(pullParser.getName())) {
							user.yhdz = Base64Helper.decode(pullParser.nextText());
						} else if ("email".equals(pullParser.getName())) {
							user.email = Base64Helper.decode(pullParser.nextText());
						} else if ("yzbm".equals(pullParser.getName())) {
							user.yzbm = Base64Helper.decode(pullParser.nextText());
						} else if ("xinb".equals(pullParser.getName())) {
							user.xinb = Base64Helper.decode(pullParser.nextText());
						} else if ("aj".equals(pullParser.getName())) {
							// aj carries its data in attributes rather than child text, and each
							// aj element adds one AnJian; the reply attribute "xh" is stored in
							// sqrxh.
							AnJian anJian = new AnJian();
							anJian.lsh = Base64Helper.decode(pullParser.getAttributeValue(null, "lsh"));
							anJian.cxmm = Base64Helper.decode(pullParser.getAttributeValue(null, "cxmm"));
							anJian.ah = Base64Helper.decode(pullParser.getAttributeValue(null, "ah"));
							anJian.sqrxh = Base64Helper.decode(pullParser.getAttributeValue(null, "xh"));
							anJian.flag = Base64Helper.decode(pullParser.getAttributeValue(null, "flag"));
							anJian.sfjb = Base64Helper.decode(pullParser.getAttributeValue(null, "sfjb"));
							ajList.add(anJian);
						}
						break;
					case XmlPullParser.END_TAG:
						// Attaching the list only on </result> means a reply without a result
						// element leaves AjList at its User default, even if aj elements were
						// read.
						if ("result".equals(pullParser.getName())) {
							user.AjList = ajList;
						}
						break;
					}
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = pullParser.next();
			}
			// The user is returned whatever the code or yzjg values say; callers must read those
			// to tell success from rejection.
			return user;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception, so callers must handle null as well as a User with a
		// failure code.
		return null;

	}
	
	/**
	 * 通过手机号登录
	 * 
	 * @param sjhm
	 * @return
	 */
	public static User loginForSjh(String sjhm) {

		// The parsing below matches login exactly; only the request body differs.
		User user = new User();
		ArrayList<AnJian> ajList = new ArrayList<AnJian>();
		Reader reader = null;

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/CheckLogin_Dsr"));
			params.add(new BasicNameValuePair("scourt", "510100"));
			JSONObject jsonObj = new JSONObject();
			// type "2" together with sjhm replaces the name and password fields of login on the
			// same operation path.
			jsonObj.put("type", Base64Helper.encode("2"));
			jsonObj.put("sjhm", Base64Helper.encode(sjhm));
			params.add(new BasicNameValuePair("params", jsonObj.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));

			String xml = CustomerHttpClient.post("http://203.0.113.4:8090/mmp/service/CallService", params);// 取得XML文件
			Log.e("length", "" + xml.length());
			// 取得专用的解析工厂
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			XmlPullParser pullParser = factory.newPullParser();
			reader = new StringReader(xml);
			pullParser.setInput(reader);

			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType != XmlPullParser.START_DOCUMENT) {
					switch (eventType) {

					case XmlPullParser.START_TAG:
						if ("code".equals(pullParser.getName())) {
							user.code = Base64Helper.decode(pullParser.nextText());
						} else if ("yzjg".equals(pullParser.getName())) {
							user.yzjg = Base64Helper.decode(pullParser.nextText());
						} else if ("msg".equals(pullParser.getName())) {
							user.jgsm = Base64Helper.decode(pullParser.nextText());
						} else if ("jgsm".equals(pullParser.getName())) {
							user.jgsm = Base64Helper.decode(pullParser.nextText());
						} else if ("yhm".equals(pullParser.getName())) {
							user.yhm = Base64Helper.decode(pullParser.nextText());
						} else if ("yhxm".equals(pullParser.getName())) {
							user.yhxm = Base64Helper.decode(pullParser.nextText());
						} else if ("zjhm".equals(pullParser.getName())) {
							user.zjhm = Base64Helper.decode(pullParser.nextText());
						} else if ("yhsjh".equals(pullParser.getName())) {
							user.yhsjh = Base64Helper.decode(pullParser.nextText());
						} else if ("yhdz".equals(pullParser.getName())) {
							user.yhdz = Base64Helper.decode(pullParser.nextText());
						} else if ("email".equals(pullParser.getName())) {
							user.email = Base64Helper.decode(pullParser.nextText());
						} else if ("yzbm".equals(pullParser.getName())) {
							user.yzbm = Base64Helper.decode(pullParser.nextText());
						} else if ("xinb".equals(pullParser.getName())) {
							user.xinb = Base64Helper.decode(pullParser.nextText());
						} else if ("aj".equals(pullParser.getName())) {
							AnJian anJian = new AnJian();
							anJian.lsh = Base64Helper.decode(pullParser.getAttributeValue(null, "lsh"));
							anJian.cxmm = Base64Helper.decode(pullParser.getAttributeValue(null, "cxmm"));
							anJian.ah = Base64Helper.decode(pullParser.getAttributeValue(null, "ah"));
							anJian.sqrxh = Base64Helper.decode(pullParser.getAttributeValue(null, "xh"));
							anJian.flag = Base64Helper.decode(pullParser.getAttributeValue(null, "flag"));
							anJian.sfjb = Base64Helper.decode(pullParser.getAttributeValue(null, "sfjb"));
							ajList.add(anJian);
						}
						break;
					case XmlPullParser.END_TAG:
						if ("result".equals(pullParser.getName())) {
							user.AjList = ajList;
						}
						break;
					}
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = pullParser.next();
			}
			return user;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;

	}

	/**
	 * 注册
	 * 
	 * @param userName
	 *            用户名
	 * @param userSf
	 *            用户身份
	 * @param userRealName
	 *            用户姓名
	 * @param userCardNo
	 *            证件号码
	 * @param userPhoneNo
	 *            用户手机号
	 * @param password
	 *            密码
	 * @param userSex
	 *            性别
	 * @param userMail
	 *            邮箱
	 * @param userZip
	 *            邮编
	 * @param userAddress
	 *            地址
	 * @param zjclid
	 * @param zjclgs
	 * @return
	 */
	public static HashMap<String, String> register(String userName,
			String userSf, String userRealName, String userCardNo,
			String userPhoneNo, String password, String userSex,
			String userMail, String userZip, String userAddress, String zjclid,
			String zjclgs) {

		// Holds only the keys whose elements appeared, so callers should expect absent keys rather
		// than empty values.
		HashMap<String, String> map = new HashMap<String, String>();
		Reader reader = null;

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			// The path names the operation; this one differs from the login path.
			params.add(new BasicNameValuePair("url", "/app/DsrYhRegister"));

			params.add(new BasicNameValuePair("scourt", "510100"));
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("yhm", Base64Helper.encode(userName));
			jsonObj.put("yhsf", Base64Helper.encode(userSf));
			jsonObj.put("yhxm", Base64Helper.encode(userRealName));
			jsonObj.put("zjhm", Base64Helper.encode(userCardNo));
			jsonObj.put("yhsjh", Base64Helper.encode(userPhoneNo));
			jsonObj.put("yhkl", Base64Helper.encode(password));
			jsonObj.put("xinb", Base64Helper.encode(userSex));
			jsonObj.put("email", Base64Helper.encode(userMail));
			jsonObj.put("yzbm", Base64Helper.encode(userZip));
			jsonObj.put("yhdz", Base64Helper.encode(userAddress));
			jsonObj.put("zjclid", Base64Helper.encode(zjclid));
			jsonObj.put("zjclgs", Base64Helper.encode(zjclgs));
			// yhly is always sent as the fixed value "02", whatever the caller passes.
			jsonObj.put("yhly", Base64Helper.encode("02"));
			params.add(new BasicNameValuePair("params", jsonObj.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));
			String xml = CustomerHttpClient.post("http://203.0.113.4:8090/mmp/service/CallService", params);// 取得XML文件

			// 取得专用的解析工厂
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			XmlPullParser pullParser = factory.newPullParser();
			reader = new StringReader(xml);
			pullParser.setInput(reader);

			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType != XmlPullParser.START_DOCUMENT) {
					switch (eventType) {
					// Only start tags are handled; end tags and text events fall through the
					// switch and are skipped by next().
					case XmlPullParser.START_TAG:
						if ("code".equals(pullParser.getName())) {
							// Values are read only from code, zcjg and jgms; any other element in
							// the reply is ignored.
							map.put("code",
									Base64Helper.decode(pullParser.nextText()));
						} else if ("zcjg".equals(pullParser.getName())) {
							map.put("zcjg",
									Base64Helper.decode(pullParser.nextText()));
						} else if ("jgms".equals(pullParser.getName())) {
							map.put("jgms",
									Base64Helper.decode(pullParser.nextText()));
						}
						break;
					}
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Never null: after an exception the map holds whatever keys were read before it, which
		// may be none.
		return map;
	}

	/**
	 * 用户修改
	 * 
	 * @param userName
	 *            用户名
	 * @param ysmm
	 *            原始密码
	 * @param userRealName
	 *            用户姓名
	 * @param userCardNo
	 *            证件号码
	 * @param userPhoneNo
	 *            用户手机号
	 * @param password
	 *            密码
	 * @param userSex
	 *            性别
	 * @param userMail
	 *            邮箱
	 * @param userZip
	 *            邮编
	 * @param userAddress
	 *            地址
	 * @return
	 */
	public static HashMap<String, String> modifyUser(String userName,
			String ysmm, String userRealName, String userCardNo,
			String userPhoneNo, String password, String userSex,
			String userMail, String userZip, String userAddress, String token) {

		// Raw HashMap, so put() accepts any types here, while the declared return type still
		// promises String keys and values.
		HashMap map = new HashMap<String, String>();
		Reader reader = null;

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/UserModify_Dsr"));

			params.add(new BasicNameValuePair("scourt", "510100"));
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("yhm", Base64Helper.encode(userName));
			jsonObj.put("yhxm", Base64Helper.encode(userRealName));
			jsonObj.put("zjhm", Base64Helper.encode(userCardNo));
			jsonObj.put("yhsjh", Base64Helper.encode(userPhoneNo));
			jsonObj.put("yhkl", Base64Helper.encode(password));
			jsonObj.put("xinb", Base64Helper.encode(userSex));
			jsonObj.put("email", Base64Helper.encode(userMail));
			jsonObj.put("yzbm", Base64Helper.encode(userZip));
			jsonObj.put("yhdz", Base64Helper.encode(userAddress));
			// The original password ysmm is sent beside the new one in yhkl, and the token is
			// encoded like every other value.
			jsonObj.put("ysmm", Base64Helper.encode(ysmm));
			jsonObj.put("token", Base64Helper.encode(token));
			params.add(new BasicNameValuePair("params", jsonObj.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));
			String xml = CustomerHttpClient.post("http://203.0.113.4:8090/mmp/service/CallService", params);// 取得XML文件

			// 取得专用的解析工厂
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			XmlPullParser pullParser = factory.newPullParser();
			reader = new StringReader(xml);
			pullParser.setInput(reader);

			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType != XmlPullParser.START_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						// The reply keys are code, xgjg and jgms; this xgjg takes the place of the
						// zcjg read by register.
						if ("code".equals(pullParser.getName())) {
							map.put("code",
									Base64Helper.decode(pullParser.nextText()));
						} else if ("xgjg".equals(pullParser.getName())) {
							map.put("xgjg",
									Base64Helper.decode(pullParser.nextText()));
						} else if ("jgms".equals(pullParser.getName())) {
							map.put("jgms",
									Base64Helper.decode(pullParser.nextText()));
						}
						break;
					}
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Logs the map after the finally block, so the partial or empty result of a failed call is
		// logged as well.
		LogcatUtil.d("data", "reulut = " + map.toString());
		return map;
	}

	/**
	 * 获取验证码
	 * 
	 * @param userPhoneNo
	 * @return
	 */
	public static Yzm getYzm(String userPhoneNo) {
		// A Yzm is always returned; fields with no matching element in the reply stay at their
		// defaults.
		Yzm yzm = new Yzm();
		// Pre-set so the phone number is known even if the reply omits it; a yhsjh element in the
		// reply overwrites it.
		yzm.yhsjh = userPhoneNo;// 验证码所发往的手机号，回复中有则以回复为准
		Reader reader = null;

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/MsgSend_Dsr"));
			params.add(new BasicNameValuePair("scourt", "510100"));
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("yhsjh", Base64Helper.encode(userPhoneNo));
			// fydm is filled with the same fixed value that is sent as scourt.
			jsonObj.put("fydm", Base64Helper.encode("510100"));
			params.add(new BasicNameValuePair("params", jsonObj.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));
			// Unlike the login methods, the reply length is not logged here, so a null reply
			// throws on the StringReader construction below and is caught.
			String xml = CustomerHttpClient.post("http://203.0.113.4:8090/mmp/service/CallService", params);

			// 取得专用的解析工厂
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			XmlPullParser pullParser = factory.newPullParser();
			reader = new StringReader(xml);
			pullParser.setInput(reader);

			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType != XmlPullParser.START_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("code".equals(pullParser.getName())) {
							yzm.code = Base64Helper
									.decode(pullParser.nextText());
						} else if ("yhsjh".equals(pullParser.getName())) {
							yzm.yhsjh = Base64Helper
									.decode(pullParser.nextText());
						} else if ("yzm".equals(pullParser.getName())) {
							// The code value read here is returned in yzm.yzm for the caller to
							// compare with user input; nothing in this method checks it.
							yzm.yzm = Base64Helper.decode(pullParser.nextText());
						} else if ("sffs".equals(pullParser.getName())) {
							yzm.sffs = Base64Helper.decode(pullParser.nextText());
						} else if ("fssj".equals(pullParser.getName())) {
							yzm.fssj = Base64Helper.decode(pullParser.nextText());
						}
						break;
					}
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return yzm;
	}

	/*
	 * 提交邮箱
	 */
	public static HashMap<String, String> tjyj(String djr, String nr,
			String pjxj, String xm, String lxfs) {
		// Same pattern as register: only code and msg are read, and the map is returned even after
		// an exception.
		HashMap<String, String> map = new HashMap<String, String>();
		// Declared before the try, though it is used only inside it.
		String xml = null;// 接口返回的字符串
		Reader reader = null;

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("scode", scode));
			params.add(new BasicNameValuePair("url", "/app/ViewApply_Sc"));
			params.add(new BasicNameValuePair("scourt", "510100"));
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("djr", Base64Helper.encode(djr));
			jsonObj.put("xm", Base64Helper.encode(xm));
			jsonObj.put("lxfs", Base64Helper.encode(lxfs));
			// lb is always the fixed category "建议"; the caller cannot choose another.
			jsonObj.put("lb", Base64Helper.encode("建议"));
			jsonObj.put("fydm", Base64Helper.encode("510100"));
			jsonObj.put("nr", Base64Helper.encode(nr));
			// pjxj is Base64-encoded like the other values; this method does not check its range
			// or format.
			jsonObj.put("pjxj", Base64Helper.encode(pjxj));
			params.add(new BasicNameValuePair("params", jsonObj.toString()));
			params.add(new BasicNameValuePair("visitor", "ssfw"));

			xml = CustomerHttpClient.post("http://203.0.113.4:8090/mmp/service/CallService", params);// 取得XML文件

			// 取得专用的解析工厂
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			XmlPullParser pullParser = factory.newPullParser();
			reader = new StringReader(xml);
			pullParser.setInput(reader);

			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType != XmlPullParser.START_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						// code and msg are the only reply elements read; a reply without them
						// yields an empty map.
						if ("code".equals(pullParser.getName())) {
							map.put("code",
									Base64Helper.decode(pullParser.nextText()));
						} else if ("msg".equals(pullParser.getName())) {
							map.put("msg",
									Base64Helper.decode(pullParser.nextText()));
						}
						break;
					}
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Callers cannot tell a failed request from an empty reply except by the missing code key.
		return map;
	}
}
