/*
 * Wraps the "yh.db" SQLite database built by DatabaseHelper. The Context constructor opens it; the
 * methods then read and write the recordnews and recordfinds history tables, and query/update give
 * generic first-row access. Lists come back newest-first, because each row is inserted at index 0
 * while the cursor walks in query order. The no-argument constructor opens nothing, so db stays
 * null until open() runs.
 */
package com.brilezo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unused")
public class DatabaseAdapter {
	/** 数据库面向android softCore客户区上下文 */
	private Context context = null;
	/** 数据库句柄 */
	public SQLiteDatabase db = null;
	/** 数据库表的版本号 */
	private static int DB_VERSION = 1;
	/** 数据库助手 */
	private DatabaseHelper dh = null;

	/** 初创数据库适配器 */
	public DatabaseAdapter() {
	}

	public DatabaseAdapter(Context context) {
		this.context = context;
		open();
	}

	/** 打开数据库适配器(如果硬盘空间满，则数据库被设置为只读方式); */
	public void open() {
		// If no writable handle can be obtained, it shows a toast and falls back to a read-only
		// handle, on which later inserts and deletes fail.
		dh = new DatabaseHelper(context, "yh.db", null, DB_VERSION);
		try {
			db = dh.getWritableDatabase();
		} catch (Exception ex) {
			Toast toast = Toast.makeText(context, "数据库空间已满，以只读方式打开", Toast.LENGTH_LONG);
			toast.show();
			db = dh.getReadableDatabase();
		}
	}

	/** 清空表的数据 */
	public void clearTabel(String tableName) {
		// Deleting the rows alone keeps the AUTOINCREMENT counter. Resetting seq in
		// sqlite_sequence makes the next insert get id 1 again.
		db.delete(tableName, null, null);
		String sql = "update sqlite_sequence set seq=0 where name='" + tableName + "'";
		db.execSQL(sql);
	}
	public void close() {
		dh.close();
		db.close();
	}

	/** 取得历史订阅信息名称集合(资讯) */
	public ArrayList<HashMap<String, Object>> getRecordNews() {
		ArrayList<HashMap<String, Object>> newsList = new ArrayList<HashMap<String, Object>>();
		try {
			Cursor cursor = db.query("recordnews", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("title", cursor.getString(cursor.getColumnIndex("title")));
				map.put("time", cursor.getString(cursor.getColumnIndex("time")));
				map.put("picUrl", cursor.getString(cursor.getColumnIndex("picurl")));
				map.put("url", cursor.getString(cursor.getColumnIndex("url")));
				// Inserting at index 0 reverses the order, so the row the query returns last is
				// first in the list.
				newsList.add(0, map);
			}
			cursor.close();
		} catch (Exception e) {
			// Any query or column error returns null rather than an empty list, so callers must
			// check for null.
			newsList = null;
		}
		return newsList;
	}

	/** 取得历史订阅信息名称集合(查询) */
	public ArrayList<HashMap<String, Object>> getRecordFinds() {
		ArrayList<HashMap<String, Object>> findsList = new ArrayList<HashMap<String, Object>>();
		try {
			Cursor cursor = db.query("recordfinds", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("number", cursor.getString(cursor.getColumnIndex("number")));
				map.put("type", cursor.getString(cursor.getColumnIndex("type")));
				map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				findsList.add(0, map);
			}
			cursor.close();
		} catch (Exception e) {
			findsList = null;
		}
		return findsList;
	}

	/** 删除新闻 */
	public void deletRecordNews(HashMap<String, Object> map) {
		// Only rows matching both title and url are removed; both map values must be non-null, or
		// toString throws.
		db.delete("recordnews", "title =? and url =? ", new String[] { map.get("title").toString(), map.get("url").toString() });
	}

	/** 插收藏新闻(多去重) */
	public void insertCollectNews(HashMap<String, Object> map) {
		// Existing urls are compared after trimming. On a match, the old rows with that url are
		// deleted and the entry is reinserted, which moves it to the end of the table and so to
		// the front of getRecordNews. String.valueOf stores a missing map value as the text
		// "null".
		boolean flagInsert = true;
		ArrayList<HashMap<String, Object>> newsInfo = getRecordNews();
		if (newsInfo != null) {
			for (int i = 0; i < newsInfo.size(); i++) {
				if (newsInfo.get(i).get("url").toString().trim().equals(map.get("url").toString().trim())) {
					flagInsert = false;
					break;
				}
			}
		}
		if (flagInsert) {
			String sql = "insert into [recordnews]('title','time','picurl','url') values(?,?,?,?)";
			db.execSQL(sql, new Object[] { String.valueOf(map.get("title")), String.valueOf(map.get("time")), String.valueOf(map.get("picUrl")), String.valueOf(map.get("url")) });
		} else {
			// 删除重复的数据
			String where = "url =? ";
			db.delete("recordnews", where, new String[] { map.get("url").toString() });
			String sql = "insert into [recordnews]('title','time','picurl','url') values(?,?,?,?)";
			db.execSQL(sql, new Object[] { String.valueOf(map.get("title")), String.valueOf(map.get("time")), String.valueOf(map.get("picUrl")), String.valueOf(map.get("url")) });
		}

	}

	/** 插入一条历史查询 */
	public boolean updateRecordFinds(HashMap<String, Object> map) {
		boolean flag = false;
		try {
			// The whole table is cleared first, so recordfinds holds only the latest query, with
			// its id reset to 1. The method returns false if any step throws.
			clearTabel("recordfinds");
			String sql = "insert into [recordfinds]('number','type','name') values(?,?,?)";
			db.execSQL(sql, new Object[] { String.valueOf(map.get("number")), String.valueOf(map.get("type")), String.valueOf(map.get("name")) });
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/***** 通用特殊处理 ******/
	/**
	 * 按用户传的参数返回相应的值，以字符串的形式
	 * 
	 * @param tableName
	 * @param field
	 */
	public String query(String tableName, String field) {
		String result = "";
		try {
			// Reads the field from the first row only; it returns "" when the table is empty or
			// the query fails.
			Cursor cursornews = db.query(tableName, null, null, null, null, null, null);
			if (cursornews.moveToNext()) {
				result = cursornews.getString(cursornews.getColumnIndex(field));
			}
			cursornews.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Update.
	 * 
	 * @param tableName
	 *            the table name
	 * @param updateField
	 *            the update field
	 * @param value
	 *            the value
	 */
	public void update(String tableName, String updateField, String value) {
		try {
			Cursor cursor = db.query(tableName, null, null, null, null, null, null);
			ContentValues values = new ContentValues();
			values.put(updateField, value);
			// If the table has any row, the field is set on the row whose id is 1. Otherwise a new
			// row holding just this field is inserted, and it gets id 1 once the sequence has been
			// reset.
			if (cursor.moveToNext()) {
				db.update(tableName, values, "id=?", new String[] { "1" });
			} else {
				db.insert(tableName, updateField, values);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
