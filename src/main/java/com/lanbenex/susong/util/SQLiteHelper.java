/*
 * Opens the app's local SQLite database, tdh.db, and defines its tables. onCreate creates nine
 * tables, each with an autoincrement _id and otherwise text columns. onUpgrade drops all nine
 * tables and calls onCreate again, so any version change discards every stored row.
 */
package com.lanbenex.susong.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "tdh.db";

	/**
	 * Raising this number makes an existing install run onUpgrade on its next open, which wipes
	 * all local data.
	 */
	private static final int DATABASE_VERSION = 2;

	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 动态当事人
		db.execSQL("CREATE TABLE IF NOT EXISTS dsr("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "xh VARCHAR,"
				+ "lx VARCHAR," + "name VARCHAR, " + "sfzh VARCHAR, "
				+ "csrq VARCHAR, " + "lxdh VARCHAR, " + "xb VARCHAR, "
				+ "gj VARCHAR, " + "zzmm VARCHAR, " + "ssdw VARCHAR, "
				+ "mz VARCHAR, " + "yzbm VARCHAR, " + "whcd VARCHAR, "
				+ "dz VARCHAR," + "fddbr VARCHAR,"
				+ "dbrzjzl VARCHAR,dbrzjhm VARCHAR)");


		// 动态代理人
		db.execSQL("CREATE TABLE IF NOT EXISTS dlr("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," +"xh VARCHAR, lx VARCHAR, dldsr VARCHAR, ssdlrxm VARCHAR, dwmc VARCHAR, "
				+ "lxdh VARCHAR, zjzl VARCHAR, zjhm VARCHAR, dz VARCHAR)");

		// 上诉理由
		db.execSQL("CREATE TABLE IF NOT EXISTS sscl("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " lx VARCHAR,code VARCHAR, name VARCHAR)");
		
		// 上诉请求
		db.execSQL("CREATE TABLE IF NOT EXISTS sacl("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " lx VARCHAR,code VARCHAR, name VARCHAR)");

		// 原一审案件
		db.execSQL("CREATE TABLE IF NOT EXISTS yyaj("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, ajlsh VARCHAR,ajh VARCHAR,sqrxh VARCHAR,cxmm VARCHAR,isyz VARCHAR,sfjb VARCHAR)");

		// Each row links a yhmc and yhxh pair to a case through ajlsh.
		db.execSQL("CREATE TABLE IF NOT EXISTS yh("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, ajlsh VARCHAR,yhmc VARCHAR,yhxh VARCHAR)");

		// 本地应用程序配置表
		db.execSQL("CREATE TABLE IF NOT EXISTS config " + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, config_key VARCHAR,config_value VARCHAR )");

		// 本地数据表
		db.execSQL("CREATE TABLE IF NOT EXISTS configdata"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, fl VARCHAR, mc VARCHAR, value VARCHAR, fyjb VARCHAR)");

		// 消息表
		String createMsgTable = "CREATE TABLE IF NOT EXISTS msg "
				+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "msg_id VARCHAR NOT NULL, "
				+ " fydm VARCHAR ,app VARCHAR, title VARCHAR NOT NULL, ";
		createMsgTable += " msg_type VARCHAR , msg_content VARCHAR , sender VARCHAR ,";
		createMsgTable += " receiver VARCHAR , send_time VARCHAR, parms VARCHAR )";
		// msg_id and title are NOT NULL, so an insert into msg that lacks either one fails.
		db.execSQL(createMsgTable);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {	
		// None of the tables declares a foreign key, so the order of these drops does not matter.
		db.execSQL("DROP TABLE IF EXISTS dsr");
		db.execSQL("DROP TABLE IF EXISTS dlr");
		db.execSQL("DROP TABLE IF EXISTS sscl");
		db.execSQL("DROP TABLE IF EXISTS sacl");
		db.execSQL("DROP TABLE IF EXISTS yyaj");
		db.execSQL("DROP TABLE IF EXISTS yh");
		db.execSQL("DROP TABLE IF EXISTS config");
		db.execSQL("DROP TABLE IF EXISTS configdata");
		db.execSQL("DROP TABLE IF EXISTS msg");
		// Rebuilds every table with the current schema. IF NOT EXISTS cannot clash here, because
		// all nine tables were just dropped.
		onCreate(db);
	}
}
