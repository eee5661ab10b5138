/*
 * Hosts the main tabbed screen by handing AbsActivityGroup its layout and five-entry arrays of
 * view ids, icons, labels and activity classes. It also turns the back key into a two-press exit
 * that closes every active BaseActivity.
 */
package com.midetia.manual.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.tongkang.lzg4android.R;

import java.util.ArrayList;

public class MainActivityGroup extends AbsActivityGroup {
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * is always treated as a first press.
	 */
	private long exitTimeMillis = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	


	/**
	 * 返回布局文件
	 */
	@Override
	protected int getLayoutResourceId() {
		return R.layout.main_activitygroup;
	}
	
	@Override
	protected int[] getImageWithTextViewIds() {
		// Each of the four arrays has five entries. Reordering one without the others changes
		// which id, icon, label and class share a position.
		return new int[] { R.id.item_1, R.id.item_3, R.id.item_5, R.id.item_2, R.id.item_4 };
	}

	@Override
	protected int[] getImageWithTextViewImageIds() {
		return new int[] { R.drawable.scroll_icon_button_1, R.drawable.scroll_icon_button_2, R.drawable.scroll_icon_button_3, R.drawable.scroll_icon_button_4, R.drawable.scroll_icon_button_5 };
	}

	@Override
	protected String[] getImageWithTextViewTexts() {
		return new String[] { "首页", "我的", "本地生活", "收支", "关于" };
	}

	@Override
	public Class<? extends Activity>[] getClasses() {
		Class<?>[] classes = new Class[] { LZGIndexShowActivity.class, HelloWebView.class, LZGSellerActivity.class, LZGShoppingCartActivity.class,  LZGMyInfoActivity.class };
		
		return (Class<? extends Activity>[]) classes;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Presses at t=0 and t=1500 ms exit on the second press, while presses 2500 ms apart show
		// the toast again and reset the timer. Returning true consumes the press, so the group's
		// default back handling never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTimeMillis) <= 2000) {
				ArrayList<BaseActivity> list = BaseActivity.getAllActiveActivity();
				for (BaseActivity activity : list) {
					activity.finish();
				}
				System.exit(0);
			} else {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTimeMillis = System.currentTimeMillis();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
