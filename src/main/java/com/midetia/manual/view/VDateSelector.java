/*
 * Lets the user pick a date and sends it back to CommitCarInfo through the static handler2 rather
 * than as an activity result. The "what" extra read in onCreate is copied onto the Message so the
 * receiver can tell which field asked. Confirming sends the message and finishes, and back only
 * finishes.
 */
package com.midetia.manual.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;

import com.midetia.manual.activity.BaseActivity;
import com.midetia.manual.activity.CommitCarInfo;
import com.tongkang.lzg4android.R;

/**
 * The date picker screen. It is started with the int extra "what" (the message code the caller's
 * handler switches on) and "birthDay"; 确定 posts the picked date, as "yyyy-MM-dd" under the
 * Bundle key "date", in a Message of that "what" to CommitCarInfo.handler2 and closes.
 */
public class VDateSelector extends BaseActivity {
	private int what;
	private DatePicker datePicker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_selector);
		// getExtras() is null when the intent has no extras, which throws here; a missing "what"
		// reads as 0.
		what = getIntent().getExtras().getInt("what");
		datePicker = (DatePicker) findViewById(R.id.date_selector_picker);
		findViewById(R.id.date_selector_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// DatePicker months count from zero, hence the +1; month index 0 becomes "01", and
				// %04d and %02d pad each part with zeros.
				bundle.putString("date", String.format("%04d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				// obtainMessage binds the message to handler2, so sendToTarget delivers it on that
				// handler's thread.
				Message msg = CommitCarInfo.handler2.obtainMessage();
				msg.what = what;
				msg.setData(bundle);
				msg.sendToTarget();
				finish();
			}
		});
		findViewById(R.id.date_selector_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
