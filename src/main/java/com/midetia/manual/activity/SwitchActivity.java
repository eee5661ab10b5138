/*
 * Steps through a ViewFlipper of intro pages with a next button, relabels that button on the last
 * page, and leaves for MainActivityGroup either from the last page or at once through skip.
 */
package com.midetia.manual.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tongkang.lzg4android.R;

/**
 * The first-run screen: a few pages that introduce the app, then the main screen.
 */
public class SwitchActivity extends BaseActivity {

	private ViewFlipper flipper;
	private TextView next;
	private TextView skip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch);
		flipper = (ViewFlipper) findViewById(R.id.switch_flipper);
		next = (TextView) findViewById(R.id.switch_next);
		skip = (TextView) findViewById(R.id.switch_skip);

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last page's button leaves for the main screen.
				if (flipper.getDisplayedChild() == flipper.getChildCount() - 1) {
					goMain();
					return;
				}
				flipper.showNext();
				// Checked again after moving, so the label changes as soon as the last page
				// appears; with a single page the label never changes, yet the first tap still
				// leaves.
				if (flipper.getDisplayedChild() == flipper.getChildCount() - 1) {
					next.setText("立即体验");
				}
			}
		});
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goMain();
			}
		});
	}

	private void goMain() {
		Intent intent = new Intent(SwitchActivity.this, MainActivityGroup.class);
		startActivity(intent);
		// finish drops the intro from the back stack, so back from the main screen does not return
		// here.
		finish();
	}
}
