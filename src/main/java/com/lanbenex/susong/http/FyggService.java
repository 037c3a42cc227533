/*
 * Queries court notice endpoints through CommonService.proxyPostRequest and turns their XML
 * replies into maps for the caller. Each static method picks an endpoint path from a type flag,
 * builds a parameter map, posts it, then walks the reply with a pull parser. Each notice element
 * becomes one map in the ggList entry, while status elements go straight into the result map. No
 * state is shared between calls. A failure at any step returns whatever status was gathered so
 * far, with msg set to a failure text.
 */
package com.lanbenex.susong.http;

import com.lanbenex.susong.util.Util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FyggService {

    /**
     * Returns a map whose ggList holds one map per notice. ggType "ktgg" selects the hearing
     * endpoint and its six attributes, and "sdgg" selects /app/SongdaNotice. Any other value,
     * including null, falls through to /app/WtjdNotice. Both non-ktgg endpoints share the
     * title/date/url attribute set.
     */
    public static HashMap<String,Object> getFygg(String ggType,String lyfy,String name,String atj,String bdate,
                                                 String edate,String positionInfo) {
        HashMap<String,Object> resultMap = null;
        Reader reader = null;
        try {
            String url = "";
            if("ktgg".equals(ggType)){
                url += "/app/KTGG_SC";
            }else if("sdgg".equals(ggType)){
                url += "/app/SongdaNotice";
            }else{
                url += "/app/WtjdNotice";
            }
            resultMap = new HashMap<>();
            List<HashMap<String,Object>> ggList = new ArrayList<>();
            Map<String,String> params = new HashMap<>();
            params.put("court", lyfy);
            // A null case number or name is sent as an empty string rather than left out. Both are
            // percent-encoded here, before they reach proxyPostRequest; for example, a space
            // becomes "+".
            params.put("ah", URLEncoder.encode(atj==null?"":atj, "UTF-8"));
            params.put("person", URLEncoder.encode(name==null?"":name, "UTF-8"));
            // Court, dates and position are passed as given, without encoding, and may be null.
            params.put("sdate", bdate);
            params.put("edate", edate);
            params.put("position", positionInfo);

            String xmlGet = CommonService.proxyPostRequest(url, params);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // The reader is kept in the outer variable so the finally block can close it even when
            // parsing throws.
            reader = new StringReader(xmlGet);
            parser.setInput(reader);
            int event = parser.getEventType();
            // Holds the notice being built between its start tag and its end tag. All notice data
            // comes from attributes on the start tag, so nothing is read from the text in between.
            HashMap<String,Object> ggMap = null;
            while(event!=XmlPullParser.END_DOCUMENT){
                switch(event){
                    case XmlPullParser.START_TAG:
                        if("notice".equals(parser.getName())){
                            ggMap = new HashMap<>();
                            if("ktgg".equals(ggType)){
                                ggMap.put("ah", parser.getAttributeValue(null, "ah"));
                                ggMap.put("ktsj", parser.getAttributeValue(null, "ktsj"));
                                ggMap.put("slfy", parser.getAttributeValue(null, "slfy"));
                                ggMap.put("slft", parser.getAttributeValue(null, "slft"));
                                ggMap.put("ay", parser.getAttributeValue(null, "ay"));
                                ggMap.put("cbr", parser.getAttributeValue(null, "cbr"));
                            }else{
                                ggMap.put("title", parser.getAttributeValue(null, "title"));
                                ggMap.put("date", parser.getAttributeValue(null, "date"));
                                ggMap.put("url", parser.getAttributeValue(null, "url"));
                            }
                        }else if("code".equals(parser.getName())){
                            // nextText leaves the parser on the matching end tag. The following
                            // parser.next() therefore resumes after it, and the END_TAG case sees
                            // only a code, amount or msg end tag, which it ignores.
                            resultMap.put("code", parser.nextText());
                        }else if("amount".equals(parser.getName())){
                            resultMap.put("amount", parser.nextText());
                        }else if("msg".equals(parser.getName())){
                            resultMap.put("msg", parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if("notice".equals(parser.getName())){
                            // Each notice contributes one map, added when its element closes.
                            ggList.add(ggMap);
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
            // ggList is stored only after the whole document parses, so on any exception the
            // result has no ggList key.
            resultMap.put("ggList", ggList);
        } catch (Exception e) {
            e.printStackTrace();
            // Overwrites any msg already read from the reply. A code or amount parsed before the
            // failure stays in the map.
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

    /**
     * Flag "sxbzxr" posts the case number, court, type, debtor name and ID number to
     * /app/SxbzxrNotice. Any other flag posts only xsah to /app/XsNotice. The attribute set read
     * per notice is chosen by a separate check for "zxxs", so every flag other than "zxxs" reads
     * the debtor attributes.
     */
    public static HashMap<String,Object> getZxgg(String flag,String zxrxm,String court,
                                                 String zxrlx,String zxrmc,String zxrsfz,String xsah,String positionInfo) {
        HashMap<String,Object> resultMap = null;
        Reader reader = null;
        try {
            String url;
            if("sxbzxr".equals(flag)){
                url = "/app/SxbzxrNotice";
            }else{
                url = "/app/XsNotice";
            }
            resultMap = new HashMap<>();
            List<HashMap<String,Object>> ggList = new ArrayList<>();
            Map<String,String> params = new HashMap<>();
            if("sxbzxr".equals(flag)){
                params.put("ah",URLEncoder.encode(Util.trim(zxrxm), "UTF-8"));
                params.put("court", court);
                params.put("lx",zxrlx);
                params.put("bzxr", URLEncoder.encode(Util.trim(zxrmc), "UTF-8"));
                params.put("zjhm",zxrsfz);
            }else{
                params.put("ah",URLEncoder.encode(Util.trim(xsah), "UTF-8"));
            }
            params.put("position", positionInfo);
            String xmlGet = CommonService.proxyPostRequest(url, params);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            reader = new StringReader(xmlGet);
            parser.setInput(reader);
            int event = parser.getEventType();
            HashMap<String,Object> ggMap = null;
            while(event!=XmlPullParser.END_DOCUMENT){
                switch(event){
                    case XmlPullParser.START_TAG:
                        if("notice".equals(parser.getName())){
                            ggMap = new HashMap<>();
                            if("zxxs".equals(flag)){
                                ggMap.put("title", parser.getAttributeValue(null, "title"));
                                ggMap.put("date", parser.getAttributeValue(null, "date"));
                                ggMap.put("url", parser.getAttributeValue(null, "url"));
                                ggMap.put("jbdh", parser.getAttributeValue(null, "jbdh"));
                            }else{
                                ggMap.put("bzxr", parser.getAttributeValue(null, "bzxr"));
                                ggMap.put("zjzl", parser.getAttributeValue(null, "zjlx"));
                                ggMap.put("zjhm", parser.getAttributeValue(null, "zjhm"));
                                // label for the type is taken from the requested type, not the returned one
                                String lx = parser.getAttributeValue(null, "lx");
                                // When the attribute is present, zxrlx values "1" to "4" replace
                                // it with a fixed label, and any other zxrlx keeps the returned
                                // text. A missing attribute becomes an empty string, so the map
                                // never holds null under lx.
                                if(lx!=null){
                                    if("1".equals(zxrlx))
                                        lx = "失信被执行人";
                                    else if("2".equals(zxrlx))
                                        lx = "限制出境被执行人";
                                    else if("3".equals(zxrlx))
                                        lx = "限制高消费被执行人";
                                    else if("4".equals(zxrlx))
                                        lx = "限制招投标被执行人";
                                }else{
                                    if(lx==null)
                                        lx = "";
                                }
                                ggMap.put("lx", lx);
                                ggMap.put("ah", parser.getAttributeValue(null, "ah"));
                                ggMap.put("zxyjzw", parser.getAttributeValue(null, "zxyjzw"));
                                ggMap.put("fy", parser.getAttributeValue(null, "fy"));
                                ggMap.put("fymc", parser.getAttributeValue(null, "fymc"));
                                ggMap.put("larq", parser.getAttributeValue(null, "larq"));
                            }
                        }else if("error".equals(parser.getName())){
                            // Status here comes from attributes of an error element rather than
                            // from element text, so this method never sets an amount key.
                            resultMap.put("code", parser.getAttributeValue(null, "code"));
                            resultMap.put("msg", parser.getAttributeValue(null, "msg"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if("notice".equals(parser.getName())){
                            ggList.add(ggMap);
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
            // As in getFygg, ggList is present only when the reply parsed to the end.
            resultMap.put("ggList", ggList);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, msg is overwritten; a code read from an earlier error element is kept.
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
