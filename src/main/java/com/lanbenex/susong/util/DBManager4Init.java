/*
 * Wraps a SQLiteHelper to store and read configdata rows, each tagged by a category fl and holding
 * mc, value and fyjb columns. Most methods work on a database handle the caller supplies, obtained
 * through getWDb or getRDb and closed with closeDB. tabIsExist instead opens its own readable
 * handle from the helper.
 */
package com.lanbenex.susong.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager4Init {
	private SQLiteHelper helper;
	public DBManager4Init(Context context){
		helper = new SQLiteHelper(context);
	}
	
	/**
	 * 添加基础数据
	 * @param list
	 * @param fl
	 * @param db
	 */
	public void addConfigdata(List<Map<String,String>> list,String fl, SQLiteDatabase db ) {
		// All inserts run in one transaction: if any execSQL throws, setTransactionSuccessful is
		// skipped and endTransaction rolls the whole batch back.
		db.beginTransaction(); 
        try {   
            for (Map<String,String> map : list) {
	            db.execSQL("INSERT INTO configdata(_id, fl, mc, value, fyjb) VALUES(NULL, ?, ?, ?, ?)", 
	                    new Object[]{fl,map.get("mc"),map.get("value"),Util.trim(map.get("fyjb"))});
            }
            db.setTransactionSuccessful();
        } finally {   
        	db.endTransaction();   
        }
    }
	
	public List<Map<String, String>> queryConfigdata(String fl, SQLiteDatabase db){
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		// Returns every row of category fl as a map keyed mc, value and fyjb; an unknown category
		// gives an empty list.
		Cursor cursor = db.rawQuery("SELECT mc, value, fyjb FROM configdata where fl = ? ", new String[]{fl});
		while(cursor.moveToNext()){
			Map<String,String> map = new HashMap<String, String>();
			map.put("mc", cursor.getString(cursor.getColumnIndex("mc")));
			map.put("value", cursor.getString(cursor.getColumnIndex("value")));
			map.put("fyjb", cursor.getString(cursor.getColumnIndex("fyjb")));
			list.add(map);
		}
		cursor.close();
		return list;
	}
	
	public String getFydcByFydm(String fydm, SQLiteDatabase db){
		// Finds the mc whose value equals fydm within the fydm category. It returns an empty
		// string when nothing matches, and only the first row when several match.
		Cursor cursor = db.rawQuery("SELECT mc FROM configdata where fl = ? and value = ? ", new String[]{"fydm",fydm});
		String mc = "";
		if(cursor.moveToNext()){
			mc = cursor.getString(cursor.getColumnIndex("mc"));
		}
		cursor.close();
		return mc;
	}
	
	public void deleteConfigdata(SQLiteDatabase db) {
		// The existence check uses the helper's own readable handle, not the db passed in.
		if(!tabIsExist("configdata")){
			return;
		}
		db.execSQL("DELETE from configdata");
	}
	
	/**
	 * 判断某张表是否存在 
	 * @param tabName 表名
	 */
	public boolean tabIsExist(String tabName){
		boolean result = false;
		if(tabName == null){
			return false;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// count(*) always yields one row, so the result is true only when sqlite_master lists
			// a table with the trimmed name. Any exception leaves the result false.
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			cursor = db.rawQuery(sql, new String[]{tabName.trim()});
			if(cursor.moveToNext()){
				int count = cursor.getInt(0);
				if(count > 0){
					result = true;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
	public void updateDB(SQLiteDatabase db){
		helper.onUpgrade(db, 1, 2);
	}
	
	public SQLiteDatabase getWDb(){
		return helper.getWritableDatabase();
	}
	public SQLiteDatabase getRDb(){
		return helper.getReadableDatabase();
	}
	
	public void closeDB(SQLiteDatabase db){
		db.close();
	}
}
