/*
 * Creates and upgrades the app's SQLite schema. strSql and tableName are parallel arrays:
 * tableName[i] names the table that statement i creates. onCreate runs every statement on a fresh
 * database. onUpgrade uses the pairing to create only the tables that do not exist yet, and leaves
 * existing tables and their columns untouched.
 */
package com.brilezo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 数据库保存的订阅主信息母类 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Index i must stay aligned with tableName[i]; a new table is added by appending to both
	 * arrays at the same position.
	 */
	private String[] strSql = {
			// 0
			"CREATE TABLE des(id integer PRIMARY KEY AUTOINCREMENT,key varchar(10))",
			// 1
			"CREATE TABLE findinfo(id integer PRIMARY KEY AUTOINCREMENT,type integer,info varchar(20))",
			// 2
			"CREATE TABLE version(id integer PRIMARY KEY AUTOINCREMENT,dataUpdated varchar(10))",
			// 3
			"CREATE TABLE notify(id integer PRIMARY KEY AUTOINCREMENT,code varchar(2),isNotify varchar(1))", // 0:false 1:true
			// 4
			"CREATE TABLE recordnews(id integer  PRIMARY KEY AUTOINCREMENT,title varchar(50),time varchar(20),picurl varchar(50),url varchar(50))",
			// 5
			"CREATE TABLE remindnames(id integer PRIMARY KEY AUTOINCREMENT,name varchar(20),number varchar(50),phone varchar(20))",
			// 6
			"CREATE TABLE recordfinds(id integer PRIMARY KEY AUTOINCREMENT,number varchar(10),type varchar(7),name varchar(50))",
			// 7
			"CREATE TABLE disbushistroy(id integer PRIMARY KEY AUTOINCREMENT,start varchar(20),end varchar(20),time varchar(20))",
			//8 表示我的位置里停车的位置信息
			"CREATE TABLE parklocation(id integer PRIMARY KEY AUTOINCREMENT,name varchar(100),loc varchar(100),lat double,lon double)",
			//9 交通卡转向信息存入数据库roadhistroy
			"CREATE TABLE roadhistroy(_id integer PRIMARY KEY AUTOINCREMENT,name varchar(50),start varchar(50),end varchar(50),speed varchar(20),lat double,lon double)",
			//10 交通卡航班信息存入数据库planehistroy
			"CREATE TABLE planehistroy(_id integer PRIMARY KEY AUTOINCREMENT,start varchar(50),end varchar(50),time varchar(50),start_code varchar(50),end_code varchar(50),seat varchar(10))",
			//11 历史记录搜索杭带卡接送站点表
			"CREATE TABLE recordbiketransfer(id integer PRIMARY KEY AUTOINCREMENT,name varchar(100))",
			//12 搜索历史记录公交换乘记录表
			"CREATE TABLE recordminibus(id integer  PRIMARY KEY AUTOINCREMENT,name varchar(50),address varchar(50),lon double,lat double)" };

	private String[] tableName = { "des", "findinfo", "version", "notify", "recordnews", "remindnames", "recordfinds", "disbushistroy", "parklocation", "roadhistroy", "planehistroy", "recordbiketransfer",
			"recordminibus" };

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/** 创建表 */
	private void creatTable(SQLiteDatabase db, String[] strSql) {
		// Statements run in array order. An exception propagates out of onCreate, so
		// SQLiteOpenHelper does not finish creating the database.
		for (int i = 0; i < strSql.length; i++) {
			db.execSQL(strSql[i]);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		creatTable(db, strSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("oldVersion = " + oldVersion + " newVersion = " + newVersion);
		// 补建缺失的表
		try {
			// The try wraps the whole loop, so the first failing statement ends it. Later missing
			// tables are then skipped until onUpgrade runs again.
			for (int i = 0; i < tableName.length; i++) {
				if (!tabbleIsExist(tableName[i], db)) {
					db.execSQL(strSql[i]);
				}
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * 判断表是否存在
	 */
	public boolean tabbleIsExist(String name, SQLiteDatabase db) {
		boolean result = false;
		try {
			// Counts sqlite_master entries of type 'table' with the trimmed name. It returns false
			// when the count is 0 or the query throws.
			String sql = "select count(*) as c from Sqlite_master where type ='table' and name ='" + name.trim() + "' ";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
