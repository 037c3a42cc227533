/*
 * Fetches notice data through CommonService.proxyPostRequest and turns each XML reply into a
 * HashMap. Each method puts four parameters in a map, posts them to an app path, and runs an
 * XmlPullParser loop. In that loop a notice start tag opens a string map filled from the tag's
 * attributes, and the matching end tag adds it to a list. An error tag copies its code and msg
 * attributes into the outer map, and the list goes under ggList only after the whole reply is
 * parsed. On any exception the outer map gets a fixed failure msg instead of ggList, and the
 * StringReader is closed in finally.
 */
package com.lanbenex.susong.http;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 从接口获取公告数据并解析
 */
public class JxjsService {
    /**
     * 获取立案公告集合
     */
    public static HashMap<String,Object> getLags(String court, String ksrq, String jsrq, String position){
        HashMap<String,Object> map = null;
        Reader reader = null;
        try {
            // Created before any call that can throw, so the catch block always has a map to put
            // msg into and the method never returns null.
            map = new HashMap<>();
            List<HashMap<String,String>> list = new ArrayList<>();
            Map<String,String> nvps = new HashMap<>();
            nvps.put("court",court);
            // The start and end arguments are sent under the keys gsrq and sfdq here, while
            // getKtgs sends the same kind of arguments as ksrq and jsrq.
            nvps.put("gsrq",ksrq);
            nvps.put("sfdq",jsrq);
            nvps.put("position",position);

            String url = "/app/JxLaNotice";
            String xml = CommonService.proxyPostRequest(url,nvps);

            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            reader = new StringReader(xml);
            parser.setInput(reader);

            int eventType = parser.getEventType();
            HashMap<String,String> mapList = null;
            while(eventType!=XmlPullParser.END_DOCUMENT){
                switch(eventType){
                    case XmlPullParser.START_TAG:
                        // Attributes are read with a null namespace, which per XmlPullParser
                        // matches by name alone. An absent attribute is stored as a null value
                        // rather than skipped.
                        if ("notice".equals(parser.getName())){
                            mapList = new HashMap<>();
                            mapList.put("fy",parser.getAttributeValue(null,"fy"));
                            mapList.put("jydm",parser.getAttributeValue(null,"jydm"));
                            mapList.put("xh",parser.getAttributeValue(null,"xh"));
                            mapList.put("pxh",parser.getAttributeValue(null,"pxh"));
                            mapList.put("jymc", parser.getAttributeValue(null, "jymc"));
                            mapList.put("js",parser.getAttributeValue(null,"js"));
                            mapList.put("jx",parser.getAttributeValue(null,"jx"));
                            mapList.put("kssj", parser.getAttributeValue(null, "kssj"));
                            mapList.put("fy",parser.getAttributeValue(null,"fy"));
                            mapList.put("jssj", parser.getAttributeValue(null, "jssj"));
                        }else if ("error".equals(parser.getName())){
                            // An error reply can still return ggList, which is empty if the reply
                            // had no notice tags.
                            map.put("code",parser.getAttributeValue(null,"code"));
                            map.put("msg",parser.getAttributeValue(null,"msg"));
                        }
                    break;
                    case XmlPullParser.END_TAG:
                        if ("notice".equals(parser.getName())){
                            // No nextText is called, so the parser visits every end tag; only
                            // notice end tags append, and all other end tags are ignored.
                            list.add(mapList);
                        }
                        break;
                }
                eventType=parser.next();
            }
            // Reached only after END_DOCUMENT, so a failed request or parse leaves no ggList key
            // and callers can tell failure by its absence together with msg.
            map.put("ggList",list);
        }catch(Exception e){
            e.printStackTrace();
            // Overwrites any msg already taken from an error tag; a code set earlier stays in the
            // map.
            map.put("msg","请求失败！");
        }finally {
            try {
                if(reader!=null)reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * 获取立案公告详情
     */
    public static HashMap<String,Object> getLagsMx(String court, String jydm, String xh, String position){
        HashMap<String,Object> map = null;
        Reader reader = null;
        try {
            map = new HashMap<>();
            List<HashMap<String,String>> list = new ArrayList<>();
            Map<String,String> nvps = new HashMap<>();
            nvps.put("court",court);
            nvps.put("jydm",jydm);
            nvps.put("xh",xh);
            nvps.put("position",position);

            // Same flow as getLags, selecting one notice by jydm and xh. The detail still comes
            // back as a list under ggList, each entry holding attributes such as ah, zfxm and
            // jysnr.
            String url = "/app/JxLaNoticeMx";
            String xml = CommonService.proxyPostRequest(url,nvps);
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            reader = new StringReader(xml);
            parser.setInput(reader);

            int eventType = parser.getEventType();
            HashMap<String,String> mapList = null;
            while(eventType!=XmlPullParser.END_DOCUMENT){
                switch(eventType){
                    case XmlPullParser.START_TAG:
                        if ("notice".equals(parser.getName())){
                            mapList = new HashMap<>();
                            mapList.put("xh",parser.getAttributeValue(null,"xh"));
                            mapList.put("ah",parser.getAttributeValue(null,"ah"));
                            mapList.put("zfxm",parser.getAttributeValue(null,"zfxm"));
                            mapList.put("ypzm",parser.getAttributeValue(null,"ypzm"));
                            mapList.put("ypqk", parser.getAttributeValue(null, "ypqk"));
                            mapList.put("tqyj",parser.getAttributeValue(null,"tqyj"));
                            mapList.put("jysnr",parser.getAttributeValue(null,"jysnr"));
                        }else if ("error".equals(parser.getName())){
                            map.put("code",parser.getAttributeValue(null,"code"));
                            map.put("msg",parser.getAttributeValue(null,"msg"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("notice".equals(parser.getName())){
                            list.add(mapList);
                        }
                        break;
                }
                eventType=parser.next();
            }
            map.put("ggList",list);
        }catch(Exception e){
            e.printStackTrace();
            map.put("msg","请求失败！");
        }finally {
            try {
                if(reader!=null)reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Non-null in every case, unlike the JdcxService methods, which return null on failure.
        return map;
    }



    /**
     * 获取开庭公告列表
     */
    public static HashMap<String,Object> getKtgs(String court, String ksrq, String jsrq, String position){
        HashMap<String,Object> map = null;
        Reader reader = null;
        try {
            map = new HashMap<>();
            List<HashMap<String,String>> list = new ArrayList<>();
            Map<String,String> nvps = new HashMap<>();
            nvps.put("court",court);
            nvps.put("ksrq",ksrq);
            nvps.put("jsrq",jsrq);
            nvps.put("position",position);

            // Same parse as getLags against this path. Each notice map holds ktfy, ktrq, ktdd, url
            // and jydm, with null for any attribute the tag lacks.
            String url = "/app/JxKtNotice";
            String xml = CommonService.proxyPostRequest(url,nvps);
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            reader = new StringReader(xml);
            parser.setInput(reader);
            int eventType = parser.getEventType();
            HashMap<String,String> mapList = null;
            while(eventType!=XmlPullParser.END_DOCUMENT){
                switch(eventType){
                    case XmlPullParser.START_TAG:
                        if ("notice".equals(parser.getName())){
                            mapList = new HashMap<>();
                            mapList.put("ktfy",parser.getAttributeValue(null,"ktfy"));
                            mapList.put("ktrq",parser.getAttributeValue(null,"ktrq"));
                            mapList.put("ktdd",parser.getAttributeValue(null,"ktdd"));
                            mapList.put("url",parser.getAttributeValue(null,"url"));
                            mapList.put("jydm",parser.getAttributeValue(null,"jydm"));
                        }else if ("error".equals(parser.getName())){
                            map.put("code",parser.getAttributeValue(null,"code"));
                            map.put("msg",parser.getAttributeValue(null,"msg"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("notice".equals(parser.getName())){
                            list.add(mapList);
                        }
                        break;
                }
                eventType=parser.next();
            }
            map.put("ggList",list);
        }catch(Exception e){
            e.printStackTrace();
            // The fixed failure msg replaces any error msg parsed before the exception, and ggList
            // is left out.
            map.put("msg","请求失败！");
        }finally {
            try {
                if(reader!=null)reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

}
