/*
 * Stand-in for the city picker library com.city.list (not served by any registry): the screen
 * that picks the city. It lists the served cities of tk_area (agency_id 1) and writes the picked
 * one to the app's preferences, "areaname" (its name) and "region_id" (its id), which the home
 * screen reads when it comes back.
 */
package com.city.list.main;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.city.list.db.DBManager;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.List;

public class CityList extends Activity {
	private final List<CityModel> cities = new ArrayList<CityModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list_picker);

		List<String> names = new ArrayList<String>();
		DBManager dbManager = new DBManager(this);
		dbManager.openDateBase();
		Cursor cursor = dbManager.getDatabase().rawQuery(
				"select region_id, region_name from tk_area where agency_id = 1 order by region_id", null);
		while (cursor.moveToNext()) {
			CityModel city = new CityModel();
			city.setRegion_id(cursor.getInt(0));
			city.setRegion_name(cursor.getString(1));
			cities.add(city);
			names.add(city.getRegion_name());
		}
		cursor.close();
		dbManager.closeDatabase();

		ListView list = (ListView) findViewById(R.id.city_list_picker_list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.single_text_row, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityModel city = cities.get(position);
				ApplicationEnvironment.getInstance().getPreferences().edit()
						.putString("areaname", city.getRegion_name())
						.putInt("region_id", city.getRegion_id())
						.commit();
				finish();
			}
		});
		findViewById(R.id.city_list_picker_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
