/*
 * Talks to two remote endpoints. getVersion posts an app name through CommonService.postRequest
 * and copies version fields from the XML reply into a string map. upload sends one local file as
 * multipart data with its own HttpClient and reads a code and message from the XML reply into an
 * UploadResult. closeInputStream and InputStreamTOString are helpers that upload uses to read the
 * whole response body as UTF-8 text and then close it. Calls share no state: each builds its own
 * parser, and upload creates and shuts down a client every time.
 */
package com.lanbenex.susong.http;

import android.util.Log;

import com.lanbenex.susong.entity.UploadResult;
import com.lanbenex.susong.util.LogcatUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VersionService {
	/**
	 * Returns null when the reply is null or empty, or when no result element appears. Otherwise
	 * the map may hold appVersion, url, releaseTime and configVersion from element text, plus code
	 * and msg from the attributes of an error element. Tag names are matched ignoring case. Parse
	 * and IO exceptions are only logged, so the caller gets whatever map was built up to that
	 * point.
	 */
	public static Map<String, String> getVersion() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app", "诉讼服务");
		Map<String, String> resultMap = null;
		Reader reader = null;
		String url = "http://203.0.113.10:8090/mmp/app/service/getVersion";
		try {
			String xmlResult = CommonService.postRequest(url, params);

			if (xmlResult == null || "".equals(xmlResult)) {
				return null;
			}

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
					// Each result start tag creates a fresh map, so a later result element drops
					// values collected under an earlier one; the other tags write into the map
					// made by the most recent result.
					if ("result".equalsIgnoreCase(parser.getName())) {
						resultMap = new HashMap<String, String>();
					} else if ("app-version".equalsIgnoreCase(parser.getName())) {
						resultMap.put("appVersion", parser.nextText());
					} else if ("url".equalsIgnoreCase(parser.getName())) {
						resultMap.put("url", parser.nextText());
					} else if ("release-time".equalsIgnoreCase(parser.getName())) {
						resultMap.put("releaseTime", parser.nextText());
					} else if ("config-version".equalsIgnoreCase(parser.getName())) {
						resultMap.put("configVersion", parser.nextText());
					} else if ("error".equalsIgnoreCase(parser.getName())) {
						resultMap.put("code", parser.getAttributeValue(null,
								"code"));
						resultMap.put("msg", parser.getAttributeValue(null,
								"msg"));
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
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
		return resultMap;
	}

	/**
	 * 文件上传接口
	 * 
	 * @param path
	 * @return
	 */
	public static UploadResult upload(String path) {
		UploadResult result = null;
		String url = null; // 服务器地址
		InputStream inputStream = null;// 服务返回的消息
		HttpEntity entity = null;
		// 请求标准的http地址
		url = "http://203.0.113.10:8081/ssfw_app/app/upload";
		Log.d("uploadserver", url);
		// A new client is made per call: 10000 ms to connect, 120000 ms waiting for data. It is
		// shut down in finally, so its connections are released on every path.
		HttpClient httpclient = new SystemDefaultHttpClient();
		httpclient.getParams().setParameter(
				CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1); // 注意这个协议版本
		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 10000); // 连接超时设置
		httpclient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, 120000); // 响应超时设置
		// 创建httpPost
		HttpPost httpPost = new HttpPost(url);

		// 采用文件上传的方式
		File file = new File(path);
		MultipartEntity mpEntity = new MultipartEntity(); // 存放文件和相关描述到mpEntiry中
		FileBody fb = new FileBody(file);
		mpEntity.addPart("userfile", fb);
		httpPost.setEntity(mpEntity);

		result = new UploadResult();
		result.name = file.getName();
		LogcatUtil.d("resultname", result.name);
		// 获取clgs
		String[] fileInfo = result.name.split("\\.");
		result.clgs = fileInfo[fileInfo.length - 1];

		try {
			HttpResponse Rsponse = httpclient.execute(httpPost);
			entity = Rsponse.getEntity(); // 获得响应实体
			StatusLine s = Rsponse.getStatusLine(); // 获取HTTP协议版本和响应状态
			System.out.println(s);
			// 使用pull解析器解析数据
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			if (entity != null) {
				inputStream = entity.getContent();

				// 设置xml数据
				String strInputStream = InputStreamTOString(inputStream);
				Log.d("/ssfw_app/app/upload", strInputStream);
				parser.setInput(new StringReader(strInputStream));
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("CODE".equals(parser.getName())) {
							result.code = parser.nextText();
						} else if ("MSG".equals(parser.getName())) {
							result.msg = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;

					default:
						break;
					}

					// 进入下一个节点
					eventType = parser.next();
				}
			}
			// A null entity means there is no body; the result then carries only name and clgs.
			if (entity != null) {
				entity.consumeContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeInputStream(inputStream);
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * 关闭流
	 * 
	 * @param input
	 */
	public static void closeInputStream(InputStream input) {
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * InputStream流转String
	 * 
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public static String InputStreamTOString(InputStream in) throws Exception {
		// Reads 1024-byte chunks until read returns -1 and then decodes all the bytes as UTF-8 at
		// once, so a multi-byte character split across two chunks still decodes correctly. The
		// stream is not closed here; read errors propagate to the caller.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;
		while ((count = in.read(data, 0, 1024)) != -1) {
			outStream.write(data, 0, count);
		}

		data = null;
		return new String(outStream.toByteArray(), "utf-8");
	}
}
