/*
 * Reads the compiled resource R.xml.ajlx with a pull parser. Every "item" start tag becomes a map
 * that holds its name attribute under "mc" and its value attribute under "value", in document
 * order. A missing attribute is stored as null. On a parse error the trace is printed and the
 * items read so far are returned.
 */
package com.lanbenex.susong.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.lanbenex.susong.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlUtils {

    /**
     * 获取案件类型信息
     *
     * @param context
     * @return 案件类型List
     */
    public static List<Map<String, String>> getAjlx(Context context) {

        List<Map<String, String>> ajlxList = new ArrayList<Map<String, String>>();
        XmlResourceParser myxml = context.getResources().getXml(R.xml.ajlx);

        try {
            Map<String, String> tmpMap = null;
            String name = null;
            String value = null;

            while (myxml.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (myxml.getEventType() == XmlPullParser.START_TAG) {
                    if ("item".equals(myxml.getName())) {
                        tmpMap = new HashMap<String, String>();
                        name = myxml.getAttributeValue(null, "name");
                        value = myxml.getAttributeValue(null, "value");
                        tmpMap.put("mc", name);
                        tmpMap.put("value", value);
                        ajlxList.add(tmpMap);
                    }
                }
                // next() has to run on every pass, including non-item events, or the loop would
                // never reach END_DOCUMENT.
                myxml.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ajlxList;
    }
}
