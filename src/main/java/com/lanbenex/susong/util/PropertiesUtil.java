/*
 * Reads configuration: a properties file from the app's assets, or attribute values of chosen XML
 * tags read from a stream with an XmlPullParser. Each XML method walks events until END_DOCUMENT,
 * acts only on START_TAG events, and closes the given stream in finally, so the caller cannot
 * reuse it. On a parse error getProperties returns what it had gathered so far, while the other
 * XML methods return null. The two Ay methods read AY tags by their fdm, aymc and dm attributes.
 * saveConfig writes a properties file only when none exists yet.
 */
package com.lanbenex.susong.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 读取配置文件的工具类
 */
public class PropertiesUtil {
	/**
	 * 读配置文件
	 * 
	 * @param context
	 * @param path
	 * @return
	 */
	public static Properties loadConfig(Context context, String path) {
		// Static, unlike the other methods. It returns null when the asset is missing or cannot be
		// parsed, and the loaded Properties otherwise.
		Properties properties = new Properties();
		try {
			properties.load(context.getAssets().open(path));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return properties;
	}
	
	public boolean saveConfig(Context context, String filePath, Properties props)
	{
		try {
			//文件不存在时创建，并写入配置信息
			File data = new File(filePath);
			// An existing file is left untouched and the method still returns true. Only the first
			// call for a path writes props.
			if(!data.exists())
			{
				data.createNewFile();
				props.store(new FileOutputStream(data), "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public Map<String,String> getData(Context context,String path)
	{
		Properties properties = loadConfig(context, path);
		Object[] key = properties.keySet().toArray();
		Map<String,String> map = new HashMap<String,String>();
		// Copies every property into a plain String map and prints each key-value pair to standard
		// output as it goes.
		for (int i = 0; i < key.length; i++) {
			System.out.println("key:" + key[i] + ",value:" +properties.get(key[i]));
			map.put(key[i].toString(), properties.get(key[i]).toString());
		}
		return map;
	}
	/**
    * 解析xml标签属性
    * @param is
    * @param label 标签名称
    * @param attr 属性名数组
    * @return ArrayList<HashMap<String, String>> 其中key attr[0] ,attr[1]
    */
	public ArrayList<HashMap<String, String>> getProperties(InputStream is,String label,String[] attr)
	{
		ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();
		try {
			XmlPullParser xmlReader = XmlPullParserFactory.newInstance().newPullParser();
			xmlReader.setInput(is, "UTF-8");
			int evtType = xmlReader.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Each matching tag adds a map with exactly the keys attr[0] and attr[1], so
					// attr needs at least two entries. An absent attribute maps to null.
					if (label.equals(xmlReader.getName())) {
						HashMap<String, String> refData = new HashMap<String, String>();
						refData.put(attr[0],xmlReader.getAttributeValue(null, attr[0]));
						refData.put(attr[1],xmlReader.getAttributeValue(null, attr[1]));
						arr.add(refData);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				
				evtType = xmlReader.next();
			}
		} catch (Exception e) {
			// The error is only logged, and the tags read before the failure are still returned.
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return arr;

	}
	/**
	    * 解析xml标签属性，返回给设置页面的数据应该是list<String>
	    * @param is
	    * @param label 标签名称
	    * @param attr 属性名
	    * @return ArrayList<String>，解析出错时为null
	    */
	public ArrayList<String> getPropertiesList (InputStream is,String label,String attr){
    	ArrayList<String> arr=new ArrayList<String>();
    	try{
    		XmlPullParser xmlReader = XmlPullParserFactory.newInstance().newPullParser();
    		xmlReader.setInput(is, "UTF-8");
    		int evtType = xmlReader.getEventType();
    		while (evtType != XmlPullParser.END_DOCUMENT) {
    			switch (evtType) {
    			case XmlPullParser.START_DOCUMENT:
    				break;
    			case XmlPullParser.START_TAG:
    				if (label.equals(xmlReader.getName())) {
    					// A matching tag that lacks the attribute adds a null element, which keeps
    					// the list aligned with the tags.
    					arr.add(xmlReader.getAttributeValue(null, attr));
    				}
    				break;
    			case XmlPullParser.END_TAG:
    				break;
    			}
    			
    			evtType = xmlReader.next();
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    		return null;
    	}finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    	return arr;
	}
	/**
	    * 解析xml标签属性，返回给设置页面的数据应该是hashmap<名字,编号>
	    * @param is
	    * @param label 标签名称
	    * @param attr 属性名数组   
	    * @return HashMap<String, String>，解析出错时为null
	    */
	public HashMap<String,String> getPropertiesMap (InputStream is,String label,String[] attr){
		HashMap<String,String> map=new HashMap<String, String>();
    	try{
    		XmlPullParser xmlReader = XmlPullParserFactory.newInstance().newPullParser();
    		xmlReader.setInput(is, "UTF-8");
    		int evtType = xmlReader.getEventType();
    		while (evtType != XmlPullParser.END_DOCUMENT) {
    			switch (evtType) {
    			case XmlPullParser.START_DOCUMENT:
    				break;
    			case XmlPullParser.START_TAG:
    				if (label.equals(xmlReader.getName())) {
    					// Keys come from attr[0] and values from attr[1]. When two tags share a
    					// key, the later one wins.
    					map.put(xmlReader.getAttributeValue(null, attr[0]),xmlReader.getAttributeValue(null, attr[1]));
    				}
    				break;
    			case XmlPullParser.END_TAG:
    				break;
    			}
    			
    			evtType = xmlReader.next();
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    		return null;
    	}finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    	return map;		
	}
	
	public HashMap<String,String> getAyPropertiesMap (InputStream is){
		HashMap<String,String> map=new HashMap<String, String>();
    	try{
    		XmlPullParser xmlReader = XmlPullParserFactory.newInstance().newPullParser();
    		xmlReader.setInput(is, "UTF-8");
    		int evtType = xmlReader.getEventType();
    		while (evtType != XmlPullParser.END_DOCUMENT) {
    			switch (evtType) {
    			case XmlPullParser.START_DOCUMENT:
    				break;
    			case XmlPullParser.START_TAG:
    				// Skips AY tags whose fdm is "0". An AY tag without fdm makes equals run on
    				// null, and the catch then returns null for the whole parse.
    				if ("AY".equals(xmlReader.getName()) && ! xmlReader.getAttributeValue(null, "fdm").equals("0")) {
    					map.put(xmlReader.getAttributeValue(null, "aymc"),xmlReader.getAttributeValue(null, "dm"));
    				}
    				break;
    			case XmlPullParser.END_TAG:
    				break;
    			}
    			
    			evtType = xmlReader.next();
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    		return null;
    	}finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    	return map;		
	}
	
	/**
	    * 解析案由的xml
	    * @param is
	    * @param highType 上级案由代码
	    * @return ArrayList<HashMap<String, String>>，解析出错时为null
	    */
	public ArrayList<HashMap<String, String>> getAyPropertiesList (InputStream is,String highType){
		ArrayList<HashMap<String, String>> arr=new ArrayList<HashMap<String, String>>();
    	try{
    		XmlPullParser xmlReader = XmlPullParserFactory.newInstance().newPullParser();
    		xmlReader.setInput(is, "UTF-8");
    		int evtType = xmlReader.getEventType();
    		// Stays true until the AY tag named 常用案由 is seen; every AY tag after it counts as a
    		// common item.
    		boolean isCommon=true;
    		while (evtType != XmlPullParser.END_DOCUMENT) {
    			switch (evtType) {
    			case XmlPullParser.START_DOCUMENT:
    				break;
    			case XmlPullParser.START_TAG:
    				if ("AY".equals(xmlReader.getName()) ) {
    	                    if (isCommon){	// 尚未读到常用案由分类
    	                        // Before that marker, a tag with a nonzero fdm becomes a "title"
    	                        // entry if fdm equals highType and a "content" entry otherwise.
    	                        if (! xmlReader.getAttributeValue(null, "fdm").equals("0")){ // 分类
    	                            if(xmlReader.getAttributeValue(null, "fdm").equals(highType)){ //查询相应类型的案由
    	                            	HashMap<String, String> item = new HashMap<String, String>();
        	    					    item.put("title", xmlReader.getAttributeValue(null, "aymc"));
        	    					    arr.add(item); 
    	                            }else{
    	                            	HashMap<String, String> item = new HashMap<String, String>();
    	                            	item.put("content", xmlReader.getAttributeValue(null, "aymc"));
        	    					    arr.add(item);
    	                            }
    	                    	} else {
    	                    		// A tag with fdm "0" adds nothing; it only flips isCommon when
    	                    		// its aymc is 常用案由.
    	                    		if (xmlReader.getAttributeValue(null, "aymc").equals("常用案由")) {
    	                    		    isCommon = false;
    	                    		}
    	                    	}
    	                    } else {
    	                    	HashMap<String, String> item = new HashMap<String, String>();
    	                    	item.put("content", xmlReader.getAttributeValue(null, "aymc"));
    	    					// Inserting at index 0 reverses document order. For tags A(fdm x),
    	    					// marker, B1, B2, the result is [title 常用案由, B2, B1, A].
    	    					arr.add(0,item); // 将常用案由插入队头
    	                    }
    					
    				}
    				break;
    			case XmlPullParser.END_TAG:
    				break;
    			}
    			evtType = xmlReader.next();
    		}
    		// The heading is added last but placed at index 0, so it always ends up first in the
    		// list.
    		HashMap<String, String> item = new HashMap<String, String>();
    		item.put("title", "常用案由");
			arr.add(0,item); //加上标题
    	}catch(Exception e){
    		e.printStackTrace();
    		return null;
    	}finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    	return arr;		
	}
	
	public ArrayList<String> changeMapTOArrayList(Map<String,String> map){
		ArrayList<String> list = new ArrayList<String>();
		// Only the keys are kept, in the map's iteration order; for a HashMap that order is not
		// fixed.
		for (String key :map.keySet()){
		    list.add(key);
		}
		return list;
	}
	
}
