/*
 * Fills in the version line from Constants.VERSION and wires the settings rows: back closes, about
 * opens AboutMine and cache empties the image loader's caches.
 */
package com.midetia.manual.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midetia.manual.client.Constants;
import com.tongkang.lzg4android.R;

/**
 * 设置, the settings row of the my-centre tab: about us, clearing the picture cache and the
 * version.
 */
public class MyActivity extends BaseActivity {

	private TextView back;
	private TextView about;
	private TextView cache;
	private TextView version;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		back = (TextView) findViewById(R.id.my_setting_back);
		about = (TextView) findViewById(R.id.my_setting_about);
		cache = (TextView) findViewById(R.id.my_setting_cache);
		version = (TextView) findViewById(R.id.my_setting_version);
		version.setText("当前版本 V" + Constants.VERSION);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyActivity.this, AboutMine.class);
				startActivity(intent);
			}
		});
		cache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loader is the single instance every screen gets from BaseActivity, so
				// emptying it affects all screens, whose pictures must load again. Memory and disk
				// are both cleared, since either one alone would still serve cached pictures.
				imageLoader.clearMemoryCache();
				imageLoader.clearDiskCache();
				showToast("缓存已清除");
			}
		});
	}
}
