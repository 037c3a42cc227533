/*
 * Stores string key-value settings in the config table of the SQLiteHelper database through one
 * shared instance. insertOrUpdateConfig writes each map entry as an update or an insert, depending
 * on containsKey. queryConfig reads a single value and resetConfig empties the table. Each public
 * method opens its own database handle, closes it in finally, and logs and swallows exceptions
 * instead of throwing them.
 */
package com.lanbenex.susong.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;
import java.util.Map;

public class Dbmanager4Config {

	public static Dbmanager4Config instance;

	private final String TAG=Dbmanager4Config.class.getSimpleName();
	private SQLiteHelper sqLiteHelper;
	/**
	 * 表名
	 */
	private static final String Table_NAME = "config";

	private Dbmanager4Config(Context context) {
		sqLiteHelper = new SQLiteHelper(context);
	}

	/**
	 * Double-checked locking creates the instance once. The context passed on the first call is
	 * the one kept; contexts passed later are ignored.
	 */
	public static Dbmanager4Config getInstance(Context context) {
		if (instance == null) {
			synchronized (Dbmanager4Config.class) {
				if (instance == null) {
					instance = new Dbmanager4Config(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 插入或修改配置数据.
	 * @param map 配置数据，key 是 配置数据的 key，value 是 配置数据的value。
	 */
	public void insertOrUpdateConfig(Map<String, String> map) {

		// A null or empty map is logged and nothing is written.
		if(map == null || map.keySet().size() < 1 ) {
			LogcatUtil.e(TAG,"没有数据");
			return;
		}

		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = sqLiteHelper.getWritableDatabase();

			if(sqLiteDatabase != null) {

				// No transaction wraps this loop. If an exception occurs, entries already written
				// stay written and the remaining entries are skipped.
				Iterator<String> iterator = map.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					ContentValues values = new ContentValues();
					values.put("config_key",key);
					values.put("config_value",map.get(key));

					// An existing key is updated and a new key is inserted, so calling again with
					// the same key changes the row instead of adding a second one.
					boolean containsKey = containsKey(sqLiteDatabase,key);
					if (containsKey) {
						sqLiteDatabase.update(Table_NAME,values,"config_key=? ",new String[]{key});
						LogcatUtil.d(TAG, "update table "+Table_NAME+" where config_key="+key+" and config_value="+map.get(key));
					} else {
						sqLiteDatabase.insert(Table_NAME,null,values);
						LogcatUtil.d(TAG, "insert into table " + Table_NAME + " where config_key=" + key + " and config_value=" + map.get(key));
					}
				}
			} else {
				LogcatUtil.e(TAG, "没有获取到SQLiteDatabase ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
	}
	
	/**
	 * 判断表中是否已有该条数据.
	 * @param sqLiteDatabase 
	 * @param key
	 */
	private boolean containsKey(SQLiteDatabase sqLiteDatabase, String key) {
		boolean containsKey=false;
     	Cursor cursor = sqLiteDatabase
				.query(Table_NAME,new String[]{"config_value"},
						"config_key=?",
						new String[]{key}, 
						null, 
						null, 
						null);
		// moveToFirst succeeds only when the query returned a row, so the key counts as present
		// exactly when at least one row matches.
		if (cursor != null && cursor.moveToFirst()) {
			if (cursor.getCount() > 0 ) {
				containsKey = true;
			} else {
				containsKey = false;
			}
		}
		return containsKey;
	}

	/**
	 * 查询表中配置数据.
	 * @param key 表中配置数据的key
	 * @return 表中配置数据的value
	 */
	public String queryConfig(String key) {
		String value = null;
		// A null or empty key returns null without touching the database. A missing row or an
		// exception also gives null.
		if (key == null || "".equals(key)) {
			return value;
		}
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		try {
			sqLiteDatabase = sqLiteHelper.getReadableDatabase();
			if(sqLiteDatabase != null) {
				cursor = sqLiteDatabase
						.query(Table_NAME,
								new String[] { "config_value" },
								"config_key=?",
								new String[] { key }, 
								null, 
								null, 
								null);
				if (cursor != null && cursor.moveToFirst()) {
					// Only the first matching row's value is returned.
					value=cursor.getString(cursor.getColumnIndex("config_value"));
					LogcatUtil.d(TAG, "select from "+Table_NAME+" where config_key="+key+" and config_value="+value);
				} else {
					LogcatUtil.d(TAG, "没有数据");
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(sqLiteDatabase!=null){
				sqLiteDatabase.close();
			}
			
			if (cursor != null) {
				cursor.close();
			}
		}
		return value;
	}

	/**
	 * 删除表中所有的数据.
	 */
	public void resetConfig() {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = sqLiteHelper.getWritableDatabase();
			// A null where clause deletes every row; the deleted count is only logged.
			int deleteRowsCount = sqLiteDatabase.delete(Table_NAME,null, null);
			LogcatUtil.d(TAG, "删除了表" + Table_NAME + "中" + deleteRowsCount + "条数据");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
	}

}
