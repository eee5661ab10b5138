/*
 * Stand-in for the camera barcode scanner com.zijunlin.Zxing.Demo (not served by any registry): a
 * plain screen where the code the camera would read is typed. 确定 hands it back to the caller as
 * the "SCAN_RESULT" extra with RESULT_OK; 返回 cancels.
 */
package com.zijunlin.Zxing.Demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tongkang.lzg4android.R;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		final EditText code = (EditText) findViewById(R.id.capture_code);
		findViewById(R.id.capture_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("SCAN_RESULT", code.getText().toString().trim());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
