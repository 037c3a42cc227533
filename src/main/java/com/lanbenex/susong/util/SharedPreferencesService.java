/*
 * Keeps one private SharedPreferences file named "susong", opened in the constructor, and offers
 * typed reads and writes of single keys in it. Reads fall back to a default when a key is absent:
 * false for flags, an empty string for text, and null for the string set. Each setter opens its
 * own editor and calls commit, so the value is on disk before the method returns. setPfTime and
 * pfAllow work as a pair: the first stamps the current time, and the second reports whether that
 * stamp lies on a different calendar day from now.
 */
package com.lanbenex.susong.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;

/**
 * 操作 SharedPreferences
 */
public class SharedPreferencesService {
    private SharedPreferences spf;

    public SharedPreferencesService(Context context) {
        // MODE_PRIVATE limits the file to this app, and every instance opened by this name reads
        // and writes the same stored values.
        spf = context.getSharedPreferences("susong", Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return spf;
    }

    public boolean isLogin() {
        return spf.getBoolean("isLogin", false);
    }

    public boolean isAjLogin() {
        return spf.getBoolean("isAjLogin", false);
    }

    public String getXyyhdm() {
        return spf.getString("xyyhdm", "");
    }

    public String getZjhm() {
        return spf.getString("zjhm", "");
    }
    public String getYhkl() {
        return spf.getString("yhkl", "");
    }

    public String getYhxm() {
        return spf.getString("yhxm", "");
    }


    public String getDwmc() {
        return spf.getString("dwmc", "");
    }

    public String getEmail() {
        return spf.getString("email", "");
    }

    public String getYhdz() {
        return spf.getString("yhdz", "");
    }

    public String getXzqh() {
        return spf.getString("xzqh", "");
    }

    public String getYzbm() {
        return spf.getString("yzbm", "");
    }

    public String getYhxb() {
        // The value comes from the key "xinb".
        return spf.getString("xinb", "");
    }

    public String getCsrq() {

        return spf.getString("csrq", "");
    }

    public String getZyzh() {
        return spf.getString("zyzh", "");
    }

    public String getYhsjh(){
        return  spf.getString("yhsjh","");
    }
    public boolean isReceiveMsg() {
        return spf.getBoolean("isReceiveMsg", false);
    }

    public String getToken() {
        return spf.getString("token", "");
    }

    public String getConfigVer(){
        return spf.getString("config","");
    }

    public  void setConfigVer(String config){
        SharedPreferences.Editor editor=spf.edit();
        editor.putString("config",config);
        editor.commit();
    }

    public Set<String> lbtAddress(){
        // Returns null, not an empty set, until setUrl has stored "lbtAddress", so callers must
        // check for null before iterating.
        return spf.getStringSet("lbtAddress",null);
    }

    /**
     * 设置轮播图地址
     * @param urls
     */
    public void setUrl(Set<String> urls){
        SharedPreferences.Editor editor=spf.edit();
        editor.putStringSet("lbtAddress",urls);
        // commit writes synchronously on the calling thread, unlike apply, so a following
        // lbtAddress call sees the new set.
        editor.commit();
    }


    public void setYhkl(String yhkl){
        SharedPreferences.Editor editor=spf.edit();
        editor.putString("yhkl",yhkl);
        editor.commit();
    }

    public void setLogin(boolean is){
        SharedPreferences.Editor editor=spf.edit();
        editor.putBoolean("isLogin", is);
        editor.commit();
    }

    public void setAJLogin(boolean is){
        SharedPreferences.Editor editor=spf.edit();
        editor.putBoolean("isAjLogin", is);
        editor.commit();
    }

    public void setPfTime(){
        SharedPreferences.Editor editor=spf.edit();
        // Stores epoch milliseconds, which pfAllow turns back into a Date.
        editor.putLong("pftime",Calendar.getInstance().getTimeInMillis());
        editor.commit();
    }

    public boolean pfAllow(){
        // A missing "pftime" reads as 0, the 1970 epoch, whose day differs from today, so pfAllow
        // returns true before setPfTime has ever run.
        Long time=spf.getLong("pftime",0);
        Date pftime=new Date(time);
        Date nowtime=new Date();
        // Year, month and day of month are compared in the default time zone, ignoring the time of
        // day; a stamp at 23:59 checked at 00:01 the next day gives true, while two times on the
        // same day give false.
        if(pftime.getYear()!=nowtime.getYear()||pftime.getMonth()!=nowtime.getMonth()||pftime.getDate()!=nowtime.getDate()){
            return true;
        }else {
            return false;
        }
    }
}
