/*
 * Builds one row per service from two parallel arrays and turns a tap on a row into a dial intent
 * for that row's number.
 */
package com.midetia.manual.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tongkang.lzg4android.R;

/**
 * 救援: the roadside-help numbers; tapping one opens the dialler with it.
 */
public class CarServiceActivity extends BaseActivity {

	/** Name and number at the same index. */
	private String[] names = {"道路交通事故报警", "高速公路救援", "医疗急救", "火警", "报警"};
	/**
	 * Must have as many entries as names, since rows are built over names.length and read back
	 * through numbers[position].
	 */
	private String[] numbers = {"122", "12122", "120", "119", "110"};

	private ListView listView;
	private TextView back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_service);
		String[] rows = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			// For example, the second row reads 高速公路救援  12122.
			rows[i] = names[i] + "  " + numbers[i];
		}
		listView = (ListView) findViewById(R.id.car_service_list);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.activity_car_service_item, rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows keep the array order, so position picks the same index in numbers: position
				// 1 dials 12122. ACTION_DIAL only fills in the dialler and leaves the call to the
				// user.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers[position]));
				startActivity(intent);
			}
		});
		back = (TextView) findViewById(R.id.car_service_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
