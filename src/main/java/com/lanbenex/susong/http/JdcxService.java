/*
 * Queries a remote CallService endpoint for case records and turns its XML replies into string
 * maps. Both methods build a form with a fixed scode from the shared field, an app path under url,
 * a fixed scourt, a JSON params string and a visitor value. They post it through
 * CustomerHttpClient.post and walk the reply with one XmlPullParser event loop. Start tags either
 * set status entries or copy an element's text into the current record map under a lower-case key,
 * and a record's end tag adds that map to the output. Any exception is printed and turns the
 * result into null, and the StringReader is closed in every case.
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
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class JdcxService {
    /**
     * Shared by both methods as the scode form value.
     */
    private static String scode="ssfw";
    /**
     * Returns a list with one map per QueryWslaAnjian element and, when the reply's code is false,
     * also the status map holding code and msg. The status map sits at the position where its msg
     * tag occurs. The type, account and password go into params as plain JSON fields, while
     * getJzcxList encodes its values first. Returns null if the post, parser creation or parsing
     * throws.
     */
    public static List<Map<String, String>> doJdcx(String type, String account, String password) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        // Status map. It joins result only at a msg tag after code was false, so a successful
        // reply adds no status entry and callers see only records.
        Map<String, String> results = new HashMap<String, String>();
        Reader reader = null;
        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            // Both methods send the same scode, scourt and visitor values; only url and params
            // differ between them.
            nvps.add(new BasicNameValuePair("scode", scode));
            nvps.add(new BasicNameValuePair("url","/app/QueryWslaAnjian"));
            nvps.add(new BasicNameValuePair("scourt","510100"));
            JSONObject p = new JSONObject();
            p.put("type",type);
            p.put("account",account);
            p.put("password",password);
            nvps.add(new BasicNameValuePair("params", p.toString()));
            nvps.add(new BasicNameValuePair("visitor","ssfw"));

            String url = "http://203.0.113.4:8090/mmp/service/CallService";
            String xml = CustomerHttpClient.post(url, nvps);
            LogcatUtil.d("jdcx",xml);
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            reader = new StringReader(xml);
            parser.setInput(reader);
            int eventType = parser.getEventType();
            // Current record. It is created only at a QueryWslaAnjian start tag, so field tags
            // must appear inside such an element for the put calls below to have a map.
            Map<String,String> map = null;
            while(eventType!=XmlPullParser.END_DOCUMENT){
                switch(eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // nextText reads the element's text and leaves the parser on its end tag.
                        // Any text other than exactly false, including empty text, is recorded as
                        // true.
                        if("code".equals(parser.getName())){
                            if("false".equals(parser.nextText())){
                                results.put("code","false");
                            }else{
                                results.put("code","true");
                            }
                        }else if("msg".equals(parser.getName())){
                            // msg is kept only for a failed reply; on success its text is not read
                            // and parsing moves on into the element.
                            if("false".equals(results.get("code"))){
                                results.put("msg",parser.nextText());
                                result.add(results);
                            }
                        }else if("QueryWslaAnjian".equals(parser.getName())){
                            map = new HashMap<String, String>();
                        }else if("LSH".equals(parser.getName())){
                            map.put("lsh",parser.nextText());
                        }else if("AJLX".equals(parser.getName())){
                            map.put("ajlx",parser.nextText());
                        }else if("AJMS".equals(parser.getName())){
                            // Server tags map to different keys here: AJMS becomes ay and DSRC
                            // becomes dsr. SCYJLY becomes scjl, whereas getJzcxList stores SCYJLY
                            // as scyjly and SCYJ as scjl.
                            map.put("ay",parser.nextText());
                        }else if("DSRC".equals(parser.getName())){
                            map.put("dsr",parser.nextText());
                        }else if("SQRXM".equals(parser.getName())){
                            map.put("sqr", parser.nextText());
                        }else if("SQRQ".equals(parser.getName())){
                            map.put("sqrq",parser.nextText());
                        }else if("SCRXM".equals(parser.getName())){
                            map.put("scr",parser.nextText());
                        }else if("SCRQ".equals(parser.getName())){
                            map.put("scrq", parser.nextText());
                        }else if("SCYJLY".equals(parser.getName())){
                            map.put("scjl",parser.nextText());
                        }else if("FYDM".equals(parser.getName())){
                            map.put("fydm", parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Adds the record at its closing tag, so a record with no field tags still
                        // yields an empty map.
                        if("QueryWslaAnjian".equals(parser.getName())){
                            result.add(map);
                        }
                        break;
                }
                // After a nextText call the current event is already the field's end tag, so this
                // advance steps past it unhandled; only record end tags matter to the switch.
                eventType=parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally{
            try{
                // Runs on success and failure alike; reader is null only if the failure came
                // before the StringReader was created.
                if(reader!=null)reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Returns a map that can hold code and msg from an error element's attributes, amount as text,
     * and list with the records of wsla_jzcx_list. Each key is present only when the reply
     * contains that element. The three arguments and a fixed slfy value each pass through
     * Base64Helper.encode before going into params. Returns null on any exception.
     */
    public static Map<String,Object> getJzcxList(String sqr,String nd,String position){
        Map<String,Object> result = new HashMap<>();
        Reader reader = null;
        try{
            JSONObject params = new JSONObject();
            params.put("sqr", Base64Helper.encode(sqr));
            params.put("nd", Base64Helper.encode(nd));
            params.put("position",Base64Helper.encode(position));
            params.put("slfy",Base64Helper.encode("5101"));
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("scode", scode));
            nvps.add(new BasicNameValuePair("url","/app/wsla_jzcx_cd"));
            nvps.add(new BasicNameValuePair("scourt","510100"));
            nvps.add(new BasicNameValuePair("params", params.toString()));
            nvps.add(new BasicNameValuePair("visitor","ssfw"));

            String url = "http://203.0.113.4:8090/mmp/service/CallService";
            String xml = CustomerHttpClient.post(url,nvps);
            LogcatUtil.d("jzcx","xml = " + xml);
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            reader = new StringReader(xml);
            parser.setInput(reader);
            int eventType = parser.getEventType();
            List<Map<String,String>> list = null;
            Map<String, String> map = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        if("error".equals(parser.getName())){
                            // Status comes from attributes here, read with an empty namespace,
                            // rather than from element text as in doJdcx.
                            String code = parser.getAttributeValue("", "code");
                            String msg = parser.getAttributeValue("", "msg");
                            result.put("code", code);
                            result.put("msg", msg);
                        }else if("amount".equals(parser.getName())){
                            result.put("amount",parser.nextText());
                        }else if("wsla_jzcx_list".equals(parser.getName())){
                            // The list is put into result only at the closing wsla_jzcx_list tag,
                            // so a reply without that element yields no list key.
                            list = new ArrayList<>();
                        } else if ("wsla_jzcx".equals(parser.getName())) {
                            map = new HashMap<>();
                        } else if ("LSH".equals(parser.getName())) {
                            map.put("lsh", parser.nextText());
                        } else if ("AJLX".equals(parser.getName())) {
                            map.put("ajlx", parser.nextText());
                        } else if ("AJMS".equals(parser.getName())) {
                            map.put("ay", parser.nextText());
                        } else if ("DSRC".equals(parser.getName())) {
                            map.put("dsr", parser.nextText());
                        } else if ("SQRXM".equals(parser.getName())) {
                            map.put("sqr", parser.nextText());
                        } else if ("SQRQ".equals(parser.getName())) {
                            map.put("sqrq", parser.nextText());
                        } else if ("ZT".equals(parser.getName())) {
                            map.put("zt", parser.nextText());
                        } else if ("SCRXM".equals(parser.getName())) {
                            map.put("scr", parser.nextText());
                        } else if ("SCRQ".equals(parser.getName())) {
                            map.put("scrq", parser.nextText());
                        } else if ("SCYJ".equals(parser.getName())) {
                            map.put("scjl", parser.nextText());
                        } else if ("FYDM".equals(parser.getName())) {
                            map.put("fydm", parser.nextText());
                        } else if ("SCYJLY".equals(parser.getName())) {
                            map.put("scyjly",parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("wsla_jzcx_list".equals(parser.getName())){
                            result.put("list",list);
                        }else if ("wsla_jzcx".equals(parser.getName())) {
                            // Records close inside the list element, which must have started first
                            // for list to be non-null.
                            list.add(map);
                        }
                        break;
                }
                eventType = parser.next();
            }
        }catch(Exception e){
            e.printStackTrace();
            result = null;
        }finally{
            try{
                if(reader!=null)reader.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        // Logs the whole result, or null after a failure.
        LogcatUtil.d("result", "result = " + result);
        return result;
    }
}
