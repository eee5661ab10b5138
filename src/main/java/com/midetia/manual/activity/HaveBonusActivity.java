/*
 * Shows the amount passed in the intent with 元 appended, and closes on either button.
 */
package com.midetia.manual.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tongkang.lzg4android.R;

/**
 * Tells the user the bonus just won: the amount (or amounts, comma-joined) in "bonus_money".
 */
public class HaveBonusActivity extends BaseActivity {

	private TextView money;
	private TextView back;
	private TextView ok;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_have_bonus);
		money = (TextView) findViewById(R.id.have_bonus_money);
		// The caller must pass bonus_money; without it getStringExtra gives null and the text
		// reads null元.
		money.setText(getIntent().getStringExtra("bonus_money") + "元");

		// One listener is shared by back and ok, since both only close the screen.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		back = (TextView) findViewById(R.id.have_bonus_back);
		back.setOnClickListener(close);
		ok = (TextView) findViewById(R.id.have_bonus_ok);
		ok.setOnClickListener(close);
	}
}
