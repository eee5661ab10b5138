/*
 * Shows a full-screen instruction image and, on a tap, replaces itself with the next screen. An
 * intent extra "flag" equal to "1" swaps in the selection instructions and routes the tap to
 * SelectCodeActivity. Any other value, or no extra, keeps the layout's default image and routes
 * the tap to GameActivity1.
 */
package com.game.dati_game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.midetia.manual.activity.SelectCodeActivity;
import com.tongkang.lzg4android.R;

/**
 * 游戏说明界面
 *
 */
public class InstructionActivity extends Activity {
	
	private ImageView instruction;
	String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instruction);
		flag = getIntent().getStringExtra("flag");
		instruction = (ImageView) findViewById(R.id.instructionid);
		if(flag != null && flag.equals("1")){
			instruction.setImageResource(R.drawable.select_instruction);
		}
		instruction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(flag != null && flag.equals("1")){
					Intent intent = new Intent(InstructionActivity.this,SelectCodeActivity.class);
					startActivity(intent);
					// finish() removes this screen from the back stack, so Back from the next
					// screen skips it.
					finish();
				}else{
					Intent intent = new Intent(InstructionActivity.this,GameActivity1.class);
					startActivity(intent);
					finish();
				}
				
			}
		});
	}
	
	

}
