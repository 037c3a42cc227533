/*
 * Converts strings to and from Base64 text. Encode strips the line breaks that Android's DEFAULT
 * flag inserts. Decode reads the bytes as UTF-8 and returns an empty string when decoding fails.
 */
package com.lanbenex.susong.util;

import android.util.Base64;

public class Base64Helper {
    public static String encode(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.DEFAULT).replace("\n", "").replace("\r", "");
    }

    public static String decode(String s) {
        String txt = "";
        try {
            byte[] temp = Base64.decode(s, Base64.DEFAULT);
            txt = new String(temp, "UTF8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return txt;
    }
}
