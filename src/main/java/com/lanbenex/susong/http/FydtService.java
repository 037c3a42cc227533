/*
 * Fetches a list of rows from a remote endpoint, encoding each request field with Base64Helper and
 * decoding each value in the XML reply the same way. getWsjyLs builds the form, posts it through
 * CustomerHttpClient and walks the reply with a pull parser. It collects markxx elements as rows,
 * and code, amount and msg texts as top-level entries of the returned map.
 */
package com.lanbenex.susong.http;

import com.lanbenex.susong.util.Base64Helper;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FydtService {

    /**
     * 获取文书校验列表
     * @param token
     * @param wh
     * @param position
     * @return
     */
    public static Map<String, Object> getWsjyLs(String token, String wh, String position) {
		// 新建List集合放网络请求参数 发送POST请求
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// These encode calls run before the try, so anything they throw reaches the caller instead
		// of becoming a msg entry.
		params.add(new BasicNameValuePair("token", Base64Helper.encode(token)));
		params.add(new BasicNameValuePair("wh", Base64Helper.encode(wh)));
		params.add(new BasicNameValuePair("position", Base64Helper.encode(position)));
		Map<String, Object> dataMap = null;
		Reader stringReader = null;
		try {
			// 数据参数
			dataMap = new HashMap<String, Object>();
			List<Map<String, String>> dtList = new ArrayList<Map<String, String>>();
			// 发送POST请求
			String response = CustomerHttpClient
					.post("http://203.0.113.10:8081/ssfw_app/app/MarkList_Ls", params);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			stringReader = new StringReader(response);
			xmlPullParser.setInput(stringReader); // 为Pull解析器设置要解析的XML数据
			// Holds the row being built between a markxx start tag and its matching end tag.
			Map<String, String> rowData = null;
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 标签节点名称
					String name = xmlPullParser.getName();
					// A self-closing markxx element still produces both a start and an end event,
					// so it yields a row as well.
					if ("markxx".equals(name)) {
						rowData = new HashMap<String, String>();
						rowData.put("lsh", Base64Helper.decode(xmlPullParser.getAttributeValue(null, "lsh")));
						rowData.put("xh", Base64Helper.decode(xmlPullParser.getAttributeValue(null, "xh")));
						rowData.put("ah", Base64Helper.decode(xmlPullParser.getAttributeValue(null, "ah")));
						rowData.put("scrq", Base64Helper.decode(xmlPullParser.getAttributeValue(null, "scrq")));
					}
					if ("code".equals(name)) {
						dataMap.put("code", Base64Helper.decode(xmlPullParser.nextText()));
					}
					if ("amount".equals(name)) {
						dataMap.put("amount",Base64Helper.decode( xmlPullParser.nextText()));
					}
					if ("msg".equals(name)) {
						dataMap.put("msg", Base64Helper.decode(xmlPullParser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					// 单据结束, 添加到单据列表中去
					if ("markxx".equals(xmlPullParser.getName())) {
						// Rows are appended only when their end tag is reached, in document order.
						dtList.add(rowData);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			// dtList is stored only after the whole reply has been parsed; on failure the map
			// holds msg and any code or amount already read, with no dtList key.
			dataMap.put("dtList", dtList);
		} catch (Exception e) {
			e.printStackTrace();
			dataMap.put("msg", "请求失败！");
		} finally{
			if (stringReader != null ) {
				try {
					stringReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return dataMap;
	}
}
