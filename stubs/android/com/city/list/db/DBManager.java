/*
 * Stand-in for the city picker library com.city.list (not served by any registry): the region
 * database. The library shipped its database file; here it is created by code, with the table
 * tk_area of the cities (region_id, region_name, agency_id). agency_id is 1 where the shop serves
 * the city; the region update (region_app.php) sets it for more cities. CityList offers those.
 */
package com.city.list.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager {
	public static final String DB_NAME = "tk_area.db";
	private static final int DB_VERSION = 1;

	/** The cities of tk_area: region_id, region_name, agency_id. 298 is the app's default region. */
	private static final Object[][] CITIES = {
			{ 298, "济南", 1 },
			{ 299, "青岛", 1 },
			{ 300, "淄博", 0 },
			{ 301, "烟台", 0 },
			{ 302, "潍坊", 0 },
			{ 303, "临沂", 0 },
	};

	private final Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDateBase() {
		database = new OpenHelper(context).getWritableDatabase();
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		database.close();
	}

	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table tk_area (region_id integer primary key, region_name text not null, agency_id integer not null default 0)");
			for (Object[] city : CITIES) {
				ContentValues values = new ContentValues();
				values.put("region_id", (Integer) city[0]);
				values.put("region_name", (String) city[1]);
				values.put("agency_id", (Integer) city[2]);
				db.insert("tk_area", null, values);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
