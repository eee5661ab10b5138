/*
 * Shows six animated icons on a menu screen that the user can drag, and dropping one onto the
 * middle area opens another screen. onResume inflates the layout, looks up the views and attaches
 * one shared touch listener to all six icons. On every event the listener refreshes the middle
 * area's bounds and the container height, then passes the event to onMoveToAll with the icon's
 * label and target screen. onMoveToAll keeps drag state in fields shared between calls, so an
 * icon's DOWN event must come before its MOVE and UP events.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basv.gifmoviewview.widget.GifMovieView;
import com.game.dati_game.GameActivity1;
import com.tongkang.lzg4android.R;

public class MslifeActivity extends BaseActivity {

	private Context context;

	private static final String Tag = "MslifeActivity";

	private LinearLayout ll_mid;

	private GifMovieView iv_information, iv_branchlocate, iv_customerservice,
			iv_activities, iv_product, iv_financeTools;

	private TextView tv_information, tv_branchlocate, tv_customerservice,
			tv_activities, tv_product, tv_financeTools;

	private Boolean isExit = false;

	private ProgressBar pb_progress;

	private RelativeLayout rl_content;

	/**
	 * Drag limits: the width comes from the display metrics in init, and the height from the
	 * content container's height, read on each touch.
	 */
	private int screenHeight;
	private int screenWidth;

	/**
	 * Current bounds of the dragged icon, written on DOWN and MOVE and read by the drop test on
	 * UP.
	 */
	private float top;
	private float bottom;
	private float left;
	private float right;
	/**
	 * Bounds the icon had when it was touched, used to put it back after a missed drop.
	 */
	private float initTop;
	private float initBottom;
	private float initLeft;
	private float initRight;
	/**
	 * Raw screen coordinates of the previous event, so each MOVE shifts the icon only by the
	 * finger's change since the last event.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Bounds of the middle drop area, refreshed on every touch event.
	 */
	private float ll_mid_left;
	private float ll_mid_right;
	private float ll_mid_top;
	private float ll_mid_bottom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only logs the Android release and the screen size; nothing is stored.
		getScreenPix();
	}

	private void getScreenPix() {
		 
		String release = Build.VERSION.RELEASE;
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		String tmp = "当前手机分辨率为：" + Integer.toString(dm.widthPixels)
				+ ":" + Integer.toString(dm.heightPixels);
		
		WindowManager manager = getWindowManager();
		Display d = manager.getDefaultDisplay();
		Log.e("IndexActivity--->", "android os version = " + release + "--Display--->" + tmp + "----"+ +d.getWidth()+"X"+d.getHeight());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The layout is inflated again on every resume, so positions set by earlier layout calls
		// are dropped and every icon starts from its layout position.
		setContentView(R.layout.game_main);
		init();
		initViews();
	}

	private void init() {
		context = this;
		isExit = false;
		DisplayMetrics dm = getResources()
				.getDisplayMetrics();
		screenWidth = dm.widthPixels;
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        //资讯模块
		iv_information = (GifMovieView) findViewById(R.id.iv_information);
        // Only these three icons get a movie resource here.
        iv_information.setMovieResource(R.drawable.guanyu);
		iv_branchlocate = (GifMovieView) findViewById(R.id.iv_branchlocate);
        iv_branchlocate.setMovieResource(R.drawable.guanyu);
        //售后问题模块
		iv_customerservice = (GifMovieView) findViewById(R.id.iv_customerservice);
        iv_customerservice.setMovieResource(R.drawable.guanyu);
		iv_activities = (GifMovieView) findViewById(R.id.iv_activities);
		iv_product = (GifMovieView) findViewById(R.id.iv_product);
		iv_financeTools = (GifMovieView) findViewById(R.id.iv_financeTools);

        //标题展示
		tv_information = (TextView) findViewById(R.id.tv_information);
		tv_branchlocate = (TextView) findViewById(R.id.tv_branchlocate);
		tv_customerservice = (TextView) findViewById(R.id.tv_customerservice);
		tv_activities = (TextView) findViewById(R.id.tv_activities);
		tv_product = (TextView) findViewById(R.id.tv_product);
		tv_financeTools = (TextView) findViewById(R.id.tv_financeTools);
		
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		ll_mid = (LinearLayout) findViewById(R.id.ll_mid);

		iv_information.setOnTouchListener(onTouch);
		iv_branchlocate.setOnTouchListener(onTouch);
		iv_customerservice.setOnTouchListener(onTouch);
		iv_activities.setOnTouchListener(onTouch);
		iv_product.setOnTouchListener(onTouch);
		iv_financeTools.setOnTouchListener(onTouch);
	}

	/**
	 * One listener serves all six icons and picks the label and target screen from the touched
	 * view's id.
	 */
	private android.view.View.OnTouchListener onTouch = new android.view.View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int action = event.getAction();

			// Read before each event so the drop test and the bottom clamp use the current layout.
			getMidDisplayMetrics();

			switch (v.getId()) {
			case R.id.iv_information:
				onMoveToAll(iv_information, tv_information, v, event,
						action, GameActivity1.class);
				break;

			case R.id.iv_activities:
				onMoveToAll(iv_activities, tv_activities, v, event,
						action, LoginActivity.class);
				break;
			case R.id.iv_product:
				onMoveToAll(iv_product, tv_product, v, event, action,
						LoginActivity.class);
				break;

			case R.id.iv_branchlocate:
				onMoveToAll(iv_branchlocate, tv_branchlocate, v, event,
						action, GameActivity1.class);
				break;

			case R.id.iv_customerservice:
				onMoveToAll(iv_customerservice, tv_customerservice, v,
						event, action, LoginActivity.class);
				break;

			case R.id.iv_financeTools:
				onMoveToAll(iv_financeTools, tv_financeTools, v, event,
						action, LoginActivity.class);
				break;
			}

			return false;
		}
	};

	public void getMidDisplayMetrics() {
		ll_mid_left = ll_mid.getLeft();
		ll_mid_top = ll_mid.getTop();
		ll_mid_right = ll_mid_left + ll_mid.getWidth();
		ll_mid_bottom = ll_mid_top + ll_mid.getHeight();
		screenHeight=rl_content.getHeight();
	}

	public void onMoveToAll(GifMovieView iv_, TextView tv_, View v,
			MotionEvent event, int action, Class activity) {
		// Raised so the dragged icon is drawn above its siblings while it moves.
		iv_.bringToFront();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			pb_progress.setVisibility(View.VISIBLE);
			tv_.setVisibility(View.INVISIBLE);
			// These bounds are where the icon returns if it is released outside the middle area,
			// and, until it moves, where the release checks it.
			initLeft = iv_.getLeft();
			initTop = iv_.getTop();
			initRight = initLeft + iv_.getWidth();
			initBottom = initTop + iv_.getHeight();
			left = initLeft;
			top = initTop;
			right = initRight;
			bottom = initBottom;
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:

			// For example, if the finger moved from raw x 400 to 430, the icon shifts right by 30
			// from its current left edge.
			float offsetX = event.getRawX() - lastX;
			float offsetY = event.getRawY() - lastY;

			left= v.getLeft() + offsetX;
			top= v.getTop() + offsetY;
			right= v.getRight() + offsetX;
			bottom= v.getBottom() + offsetY;

			// Each clamp keeps the width or height fixed. With screenWidth 1080 and a 200-wide
			// icon whose right edge would be 1150, right becomes 1080 and left becomes 880.
			if (left < 0) {
				left = 0;
				right = left + v.getWidth();
			}
			if (right > screenWidth) {
				right = screenWidth;
				left = right - v.getWidth();
			}
			if (top < 0) {
				top = 0;
				bottom = top + v.getHeight();
			}
			if (bottom > screenHeight) {
				bottom = screenHeight;
				top = bottom - v.getHeight();
			}
			v.layout((int) left, (int) top, (int) right,
					(int) bottom);
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;

		case MotionEvent.ACTION_UP:
			pb_progress.setVisibility(View.INVISIBLE);
			tv_.setVisibility(View.VISIBLE);
			// The integer division happens before the conversion to float, so a 101-pixel icon
			// gives 50.
			float width = iv_.getWidth() / 2;
			float height = iv_.getHeight() / 2;
			// dropped onto the middle area: snap into it and open the target, otherwise snap back
			if (left > ll_mid_left - width && top > ll_mid_top - height
					&& right < ll_mid_right + width
					&& bottom < ll_mid_bottom + height) {

				// The icon takes the middle area's bounds, so it is resized to that area before
				// the target screen starts.
				v.layout((int) ll_mid_left, (int) ll_mid_top,
						(int) ll_mid_right, (int) ll_mid_bottom);
				onStartIntent(activity);
			} else {
				v.layout((int) initLeft, (int) initTop, (int) initRight,
						(int) initBottom);
			}
			break;
		}
	}

	// 封装Intent
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void onStartIntent(Class cla) {
		// Every target gets the same extra, selectTag 3, whichever icon was dropped.
		Intent intent = new Intent(context, cla);
		Bundle bundle = new Bundle();
		bundle.putInt("selectTag", 3);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the context and view references once the activity is destroyed.
		context = null;
		iv_information = null;
		iv_branchlocate = null;
		iv_customerservice = null;
		iv_activities = null;
		iv_product = null;
		iv_financeTools = null;

		tv_information = null;
		tv_branchlocate = null;
		tv_customerservice = null;
		tv_activities = null;
		tv_product = null;
		tv_financeTools = null;

		rl_content = null;
		ll_mid = null;

		pb_progress = null;
	}
}
