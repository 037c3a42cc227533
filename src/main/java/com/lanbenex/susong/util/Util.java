/*
 * Static helpers with no shared state: screen metrics and dp/px conversion from the display
 * metrics, an ID-number format check, null-tolerant trimming, parsing of case entries from an
 * Intent, current-time formatting, toasts and an image download. The ID check returns an empty
 * string when the input passes and otherwise the first error message found. It calls isValidDate
 * for the embedded birth date and then isNumber for the digit rules.
 */
package com.lanbenex.susong.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Util {

    /**
     * 获取屏幕宽度
     * @param context
     * @return
     */
    public  static int getScreenWidth(Context context){
       return  context.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * 获取屏幕高度
     * @param context
     * @return
     */
    public  static int getScreenHeight(Context context){
        return  context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕密度
     * @param context
     * @return
     */
    public static float getScreenDensity(Context context){
        return  context.getResources().getDisplayMetrics().density;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public  static  int dip2px(Context context, float dpValue) {
        final float scale =getScreenDensity(context);
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel; for
        // example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 rather than 4.
        return  (int) (dpValue * scale + 0.5);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = getScreenDensity(context);
        // The same rounding applies in reverse; for example, 5 px at density 1.5 gives 3.33 + 0.5
        // = 3.83, which truncates to 3.
        return (int) (pxValue / scale + 0.5);
    }

    /**
     * 输出 身份证校验结果
     */
    public static String isChinaIDCard(String card){
        // The date is checked before the digit rules, so an input with letters in its date part
        // gets a date message rather than a digit message.
        String error="";
        String Ai=card.trim();
        if (Ai.length() == 15) {
            // A 15-character number carries a two-digit year at offset 6, so "19" is put in front;
            // for example, "850312" at offset 6 gives year 1985, month 03 and day 12.
            error=isValidDate("19" + Ai.substring(6, 8), Ai.substring(8, 10), Ai.substring(10, 12));
            if(!"".equals(error))
                return error;
        } else if (Ai.length() == 18) {
            // An 18-character number has a four-digit year at offsets 6–9, the month at 10–11 and
            // the day at 12–13.
            error=isValidDate(Ai.substring(6, 10), Ai.substring(10, 12),
                    Ai.substring(12, 14));
            if(!"".equals(error))
                return error;
        } else {
            return "输入的身份证号码必须为15位或者18位！";
        }
        if (Ai.length() == 18) {
            if (!isNumber(Ai.substring(0, 17))) {
                return "身份证号码错误,前17位必须为数字！";
            }
            // The last character passes if it is X or x (after uppercasing) or a single digit.
            if (!Ai.substring(17, 18).toUpperCase().equals("X")&&!isNumber(Ai.substring(17, 18))){
                return "身份证号码错误,18位身份证前最后一位是数字或X！";
            }
        }
        if (Ai.length() == 15) {
            if (!isNumber(Ai)) {
                return "身份证号码错误,前15位不能含有英文字母和全角数字！";
            }
        }
        return error;
    }


    /**
     * 校验年月日，合法时返回空串，否则返回错误信息
     */
    public static String isValidDate(String year,String month,String day){
        String error="";
        // Each part is range-checked on its own: year 1900–2200, month 1–12 and day 1–31. isNumber
        // runs first in each test, so parseInt is only reached for numeric text.
        if (isNumber(year) && (Integer.parseInt(year) <= 2200)&& (Integer.parseInt(year) >= 1900)) {
            if (isNumber(month)&& (Integer.parseInt(month) <= 12)&& (Integer.parseInt(month) > 0)) {
                if (isNumber(day)&& (Integer.parseInt(day) <= 31)&& (Integer.parseInt(day) > 0)) {
                    // 日期合法
                } else {
                    return  "输入身份证号,日期" + day + "非法！";
                }
            } else {
               return "输入身份证号,月份" + month + "非法！";
            }
        } else {
            return "输入身份证号,年度" + year + "非法！";
        }

        return error;
    }


    /**
     * 判断字符串能否解析为长整数
     */
    public static boolean isNumber(String str) {
        try {
            // Long.parseLong accepts an optional leading sign. It throws NumberFormatException for
            // null, empty or non-digit text, and for values beyond the long range, such as a
            // 20-digit string.
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException err) {
            return false;
        }
    }

    /**
     * 判断obj是否为null
     *
     * @param obj
     * @return
     */
    public static String trimObj(Object obj) {
        // Both null and the literal text "null" after trimming give ""; for example, " null "
        // returns "".
        if (obj == null) {
            return "";
        } else {
            String tmp = obj.toString().trim();

            if ("null".equals(tmp)) {
                return "";
            } else {
                return tmp;
            }
        }
    }

    /**
     * Works the same way as trimObj, but for a String argument.
     */
    public static String trim(String obj) {
        if (obj == null) {
            return "";
        } else {
            String tmp = obj.trim();

            if ("null".equals(tmp)) {
                return "";
            } else {
                return tmp;
            }
        }
    }

    /**
     * 取得案件信息
     *
     * @param intent
     * @return ahList 案件列表
     */
    public static List<Map<String, String>> getAhInfo(Intent intent) {
        // Requires the "ahs" extra to be present. Each entry must have the form "ah,lsh": field 0
        // goes to "ah" and field 1 to "lsh", and any further fields are dropped. An entry without
        // a comma throws ArrayIndexOutOfBoundsException.
        ArrayList<String> items = intent.getStringArrayListExtra("ahs");
        List<Map<String, String>> ahList = new ArrayList<Map<String, String>>(
                items.size());

        for (String item : items) {
            Map<String, String> map = new HashMap<String, String>();
            String[] ah = item.split(",");
            map.put("ah", ah[0]);
            map.put("lsh", ah[1]);
            ahList.add(map);
        }

        return ahList;
    }


    /**
     * getDateStr19 取得当前系统完整yyyy-MM-dd HH:mm:ss型日期时间
     * @return String 当前系统种yyyy-MM-dd HH:mm:ss型日期时间
     */
    public static String getDateStr19() {
        // "HH" gives the 24-hour clock hour, so an afternoon time reads 14:00, not 02:00.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return df.format(date);
    }

    /**
     * showToast 显示Toast
     */
    public static void showToast(Context context,String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();

    }

    /**
     * 下载网络图片
     * @param url
     * @return
     */
    public static  Bitmap getHttpBitmap(String url){
        // The request runs on the calling thread and blocks, so it must be called off the Android
        // main thread. It returns null when an IOException occurs or the stream does not decode to
        // an image.
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            // A timeout of 0 means the connect waits with no time limit.
            conn.setConnectTimeout(0);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
