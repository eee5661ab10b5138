/*
 * A dialog with a 0–255 seek bar for screen brightness. On creation it reads the current system
 * brightness into the bar. While the user drags, it updates a percentage label. On touch release
 * it writes the value to the system setting and to this dialog's window. The back button hands the
 * last value to the listener from the two-argument constructor, then dismisses.
 */
package com.midetia.manual.view;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tongkang.lzg4android.R;

public class BrightDialog extends Dialog implements
View.OnClickListener {
	Context context;
	Button button;
	TextView txtPerc;
	private SeekBar brightbar;
	private int brightness;
	private ContentResolver cResolver;
	private Window window;
	private MyOnClickListener onclicklistener ;
	public BrightDialog(Context context) {
		super(context);
		this.context = context;
	}
	//实现接口
	public BrightDialog(Context context,MyOnClickListener mylistener) {
		super(context);
		this.context = context;
		this.onclicklistener = mylistener;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seekbar);

		brightbar = (SeekBar) findViewById(R.id.brightbar);
		
		txtPerc = (TextView) findViewById(R.id.txtid);
		button=(Button) findViewById(R.id.btn_back);
		button.setOnClickListener(this);
		cResolver = context.getContentResolver();
		window = getWindow();

		brightbar.setMax(255);
		brightbar.setKeyProgressIncrement(1);

		// If the setting cannot be read, brightness keeps its default 0, so the bar starts at 0.
		try {
			brightness = Settings.System.getInt(cResolver,
					android.provider.Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {

			Log.e("Error", "Cannot access system brightness");
			e.printStackTrace();
		}
		brightbar.setProgress(brightness);
		brightbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Key presses also change brightness and the label, but the value reaches settings and
			// the window only at the next touch release.
			public void onStopTrackingTouch(SeekBar seekBar) {

				Settings.System.putInt(cResolver,
						Settings.System.SCREEN_BRIGHTNESS, brightness);
				WindowManager.LayoutParams layoutpars = window.getAttributes();

				// Window brightness takes a 0–1 fraction; 128 gives 128/255 ≈ 0.502.
				layoutpars.screenBrightness = brightness / (float) 255;

				window.setAttributes(layoutpars);

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Progress at or below 20 is raised to 20, so progress 5 stores 20 and shows "7 %"
				// (20/255·100 = 7.84, truncated).
				if (progress <= 20) {
					brightness = 20;

				} else {
					brightness = progress;

				}
				float perc = (brightness / (float) 255) * 100;
				txtPerc.setText((int) perc + " %");
			}
		});

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			//返回调用接口中定义的方法；单参数构造的对话框没有接口
			if (onclicklistener != null) {
				onclicklistener.onclick(brightness);
			}
			dismiss();
			break;
		}
	}

}
