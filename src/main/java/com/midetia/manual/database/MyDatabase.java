/*
 * Wraps one SQLite database file through SQLiteOpenHelper and gives the app read and write helpers
 * over its tables: collections, downloaded, course, grade, lesson and version. Every helper asks
 * getWritableDatabase or getReadableDatabase for the helper's cached connection on each call;
 * several readers close it before returning, and the next call reopens it. Most writers use
 * replace, so a row with an existing key is swapped rather than duplicated. Column and table names
 * passed as arguments are spliced into the SQL text, while ID, name and username filters are bound
 * through ? placeholders.
 */
package com.midetia.manual.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyDatabase extends SQLiteOpenHelper {

	public MyDatabase(Context context) {
		// A null cursor factory selects the default; DATABASE_VERSION decides whether onCreate or
		// onUpgrade runs when the file is opened.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 单纯的查询SQL语句
	 * 
	 * @param sql
	 *            查询SQL语句
	 * @param values
	 *            values为装载通配符?1的值,数组类型,有序
	 * @return 返回值为记录集合
	 */
	public final Cursor rawQuery(String sql, String[] values) {
		// The cursor is returned open and belongs to the caller, who must close it; values bind to
		// the ? placeholders in order.
		Cursor data = getReadableDatabase().rawQuery(sql, values);
		return data;
	}

	/**
	 * 批量执行非查询语句
	 * 
	 * @param sqls
	 *            非查询语句数组
	 * @return 返回sql语句是否执行成功
	 */
	public final boolean rawQuery(String[] sqls) {
		// If a statement throws, the exception leaves the method after endTransaction, so callers
		// see true or an exception, never false.
		boolean flag = false;
		SQLiteDatabase db = getReadableDatabase();
		// All statements share one transaction, so a failure in sqls[2] also rolls back sqls[0]
		// and sqls[1].
		db.beginTransaction();
		try {
			for (int i = 0; i < sqls.length; i++) {
				db.execSQL(sqls[i]);
			}
			// Marking success before endTransaction is what commits; an empty array commits
			// nothing and still returns true.
			db.setTransactionSuccessful();
			flag = true;
		} finally {
			db.endTransaction();
		}
		return flag;
	}

	private static final String DATABASE_NAME = "zfmuanl.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * _id INTEGER PRIMARY KEY is SQLite's rowid alias, so it is auto-assigned when
	 * insertCollection omits it; UNIQUE path lets each path appear once across all users.
	 */
	private static final String CREATE_COLLECTIONS_TABLE = "CREATE TABLE "
			+ "collections" + " (" + "_id" + " INTEGER PRIMARY KEY," + "uid"
			+ " TEXT," + "bookname" + " TEXT," + "username" + " TEXT," + "path"
			+ " Text UNIQUE" + ");";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when the file is first created, and creates just the collections table.
		db.execSQL(CREATE_COLLECTIONS_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs when the stored version is lower than DATABASE_VERSION and reruns the same CREATE
		// TABLE as onCreate.
		onCreate(db);
	}

	// 下载课程列表
	public long insertdownloadtable(int ID, int ver, String url) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ID", ID);
		values.put("ver", ver);
		values.put("url", url);
		// Returns the new row id, or -1 on error; a clash on a unique or primary key removes the
		// old row first.
		return db.replace("downloaded", null, values);
	}

	// 获得所有一存在的表的标题
	public ArrayList<String> getdownCourse() {
		SQLiteDatabase db;
		Cursor data;
		StringBuilder buf;
		// Returns every Title in downloaded in the order SQLite yields them; an empty table gives
		// an empty list.
		db = getWritableDatabase();
		buf = new StringBuilder();
		buf.append("SELECT " + "Title");
		buf.append(" FROM " + "downloaded");
		data = db.rawQuery(buf.toString(), null);
		ArrayList<String> downloaded = new ArrayList<String>();
		if (data != null && data.getCount() > 0) {
			while (data.moveToNext()) {
				downloaded.add(
						data.getString(data.getColumnIndexOrThrow("Title")));
			}
		}

		data.close();
		// Closing db closes the helper's shared connection; the next getWritableDatabase call
		// opens a fresh one.
		db.close();
		return downloaded;

	}

	/**
	 * Same steps as getdownCourse, reading Title from lesson; resetLesson drops that table.
	 */
	public ArrayList<String> getall_bendi_lesson() {
		SQLiteDatabase db;
		Cursor data;
		StringBuilder buf;
		db = getWritableDatabase();
		buf = new StringBuilder();
		buf.append("SELECT " + "Title");
		buf.append(" FROM " + "lesson");
		data = db.rawQuery(buf.toString(), null);
		ArrayList<String> downloaded = new ArrayList<String>();
		if (data != null && data.getCount() > 0) {
			while (data.moveToNext()) {
				downloaded.add(
						data.getString(data.getColumnIndexOrThrow("Title")));
			}
		}
		data.close();
		db.close();
		return downloaded;

	}

	public ArrayList<String> getall_bendi_lesson_id() {
		SQLiteDatabase db;
		Cursor data;
		StringBuilder buf;
		db = getWritableDatabase();
		buf = new StringBuilder();
		buf.append("SELECT " + "_id");
		buf.append(" FROM " + "lesson");
		data = db.rawQuery(buf.toString(), null);
		ArrayList<String> downloaded = new ArrayList<String>();
		if (data != null && data.getCount() > 0) {
			while (data.moveToNext()) {
				downloaded
						.add(data.getString(data.getColumnIndexOrThrow("_id")));
			}
		}
		data.close();
		db.close();
		return downloaded;

	}

	// 获得已下载课程路径
	public String getadownurl(String ID) {

		String url = "";
		SQLiteDatabase db;
		Cursor data;
		StringBuilder buf;
		db = getWritableDatabase();
		buf = new StringBuilder();
		buf.append("ID");
		String value = " = ?";
		// Builds the clause "ID = ?"; the caller's ID is bound as a parameter.
		String sql = buf.toString() + value;

		data = db.rawQuery("SELECT url FROM downloaded WHERE " + sql,
				new String[] { ID });

		if (data != null && data.getCount() > 0) {
			while (data.moveToNext()) {
				// If several rows share the ID, each pass overwrites url, so the last row read
				// wins; no match leaves the default.
				url = data.getString(data.getColumnIndexOrThrow("url"));
			}
		}
		data.close();
		db.close();
		return url;
	}

	// 获得版本号
	public String getadownver(String ID) {

		String ver = "";
		SQLiteDatabase db;
		Cursor data;
		StringBuilder buf;
		db = getWritableDatabase();
		buf = new StringBuilder();
		buf.append("ID");
		String value = " = ?";
		String sql = buf.toString() + value;

		data = db.rawQuery("SELECT ver FROM downloaded WHERE " + sql,
				new String[] { ID });

		if (data != null && data.getCount() > 0) {
			while (data.moveToNext()) {
				// ver is read with getString, so the int 3 written by insertdownloadtable returns
				// as "3"; last matching row wins.
				ver = data.getString(data.getColumnIndexOrThrow("ver"));
			}
		}
		data.close();
		db.close();
		return ver;
	}

	// 写入课程表
	public long insertCourse(int _id, int ID, String Tital, int GID, int VID) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The caller supplies _id, so replace overwrites any course row with that key; Tital goes
		// into the Title column.
		values.put("_id", _id);
		values.put("ID", ID);
		values.put("Title", Tital);
		values.put("GID", GID);
		values.put("VID", VID);

		return db.replace("course", null, values);
	}

	// 获得某一科目的版本号，不存在时返回-1
	public int getVersion(String version) {

		// -1 is returned when no version row has this name.
		int number = -1;
		SQLiteDatabase db;
		Cursor data;
		StringBuilder buf;
		db = getWritableDatabase();
		buf = new StringBuilder();
		buf.append("name");
		String value = " = ?";
		String sql = buf.toString() + value;

		data = db.rawQuery("SELECT number FROM version where " + sql,
				new String[] { version });

		if (data != null && data.getCount() > 0) {
			while (data.moveToNext()) {
				number = data.getInt(data.getColumnIndexOrThrow("number"));
			}
		}
		data.close();
		db.close();
		return number;
	}

	// 写入年级表

	public long insertGrade(int id, int gid, String gn, int cver,
			String cFile, int lver, String lFile) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("gid", gid);
		values.put("gn", gn);
		values.put("cver", cver);
		values.put("cFile", cFile);
		values.put("lver", lver);
		values.put("lFile", lFile);

		// _id is caller-supplied, so replace swaps in a whole new row for an existing grade id.
		return db.replace("grade", null, values);
	}

	public ArrayList<String> getCourse_address(String name) {
		ArrayList<String> lver = new ArrayList<String>();

		SQLiteDatabase db = this.getWritableDatabase();
		// name is a grade column; the list gets one entry per grade row. Unlike the readers above,
		// the database is left open.
		String sql = "SELECT " + name + " FROM " + "grade";
		Cursor data = db.rawQuery(sql, null);
		if (data != null && data.getCount() > 0) {
			while (data.moveToNext()) {
				String up = data.getString(data.getColumnIndexOrThrow(name));
				lver.add(up);
			}
		}
		data.close();
		return lver;
	}

	// 判断是否存在收藏中
	public ArrayList<String> getCollection(String name, String username) {
		ArrayList<String> arrayList = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		// name picks which collections column to return, such as path or bookname; an unknown
		// username yields an empty list.
		String sql = "SELECT " + name + " FROM " + "collections"
				+ " WHERE username = ?";
		String[] values = new String[] { username };
		Cursor data = db.rawQuery(sql, values);
		if (data != null && data.getCount() > 0) {
			while (data.moveToNext()) {
				String up = data.getString(data.getColumnIndexOrThrow(name));
				arrayList.add(up);
			}
		}
		data.close();
		return arrayList;
	}

	// 重置课程表
	public boolean resertCourse() {
		SQLiteDatabase db;
		db = getWritableDatabase();
		// Dropping discards every course row, so insertCourse then fills an empty table; SQL
		// errors surface as exceptions, not false.
		db.execSQL("DROP TABLE IF EXISTS " + "course");
		// The columns that insertCourse writes.
		db.execSQL("CREATE TABLE course (_id INTEGER PRIMARY KEY, ID INTEGER, Title TEXT, GID INTEGER, VID INTEGER);");
		return true;
	}

	// 查询表是否有数据；
	public boolean isTable_have_data(String tablename) {
		SQLiteDatabase db;
		Cursor data;
		StringBuilder buf;
		db = getWritableDatabase();
		buf = new StringBuilder();
		buf.append(" FROM " + tablename);
		// For tablename "course" this runs SELECT _id FROM course; the table needs an _id column,
		// and a missing table makes rawQuery throw.
		data = db.rawQuery("SELECT _id" + buf.toString(), null);
		if (data == null) {
			return false;
		} else if (data.getCount() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public long insertCollection(String username, String path, String title) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("path", path);
		values.put("bookname", title);

		// uid stays unset; because path is UNIQUE, saving a path already stored makes insert
		// return -1 instead of adding a row.
		return db.insert("collections", null, values);
	}

	public int delete(String path) {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] vs = { path };
		// Removes the row with this path whichever user owns it; returns the count deleted, 0 when
		// none match.
		return db.delete("collections", "path=?", vs);
	}

	// 重置课程
	public boolean resetLesson() {
		SQLiteDatabase db;
		db = getWritableDatabase();
		// Drops lesson without recreating it, so the lesson readers need the table to exist again
		// before they run.
		db.execSQL("DROP TABLE IF EXISTS " + "lesson");
		return true;
	}

	// 获取课程
	public List<HashMap<String, String>> getCourse(String tital,
			String Lfile) {

		SQLiteDatabase db;
		Cursor data;
		StringBuilder buf;
		db = getWritableDatabase();
		buf = new StringBuilder();
		// tital and Lfile are two course column names; with Title and VID, a row ("Unit 1", 3)
		// becomes the map {"Unit 1"="3"}.
		buf.append(tital + "," + Lfile);
		data = db.rawQuery("SELECT " + buf.toString() + " FROM " + "course",
				null);

		List<HashMap<String, String>> listcoures = new ArrayList<HashMap<String, String>>();
		if (data != null && data.getCount() > 0) {
			while (data.moveToNext()) {
				// Each row gets its own one-entry map, so rows with equal keys both survive in the
				// list.
				HashMap<String, String> mList = new HashMap<String, String>();

				mList.put(data.getString(data.getColumnIndexOrThrow(tital)),
						data.getString(data.getColumnIndexOrThrow(Lfile)));
				listcoures.add(mList);
			}
		}
		data.close();
		db.close();
		return listcoures;
	}

}
