/*
 * A fullscreen splash that plays a GIF and, 2.5 seconds later, goes on to MainActivityGroup if the
 * network is up, or asks the user to open the wireless settings if it is not. The delayed onHome
 * runs through mHandler, which onDestroy clears so a closed splash does not navigate. SplashTask
 * holds a second path: after a 1.5-second background wait it configures and starts the
 * application's shared location client, then stores the first-run flag and opens SwitchActivity on
 * the first launch.
 */
package com.midetia.manual.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.basv.gifmoviewview.widget.GifMovieView;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.view.LKAlertDialog;
import com.tongkang.lzg4android.DemoApplication;
import com.tongkang.lzg4android.R;

@SuppressLint("NewApi")
public class LZGSplashActivity extends BaseActivity {

	private GifMovieView iv_information;
	private LocationClient mLocClient;
	private boolean mLocationInit;
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The location client belongs to the application object, so it outlives this screen.
		mLocClient = ((DemoApplication) getApplication()).mLocationClient;
		setContentView(R.layout.activity_splash);

		iv_information = (GifMovieView) findViewById(R.id.iv_information);
		iv_information.setMovieResource(R.drawable.spalish);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onHome();
			}
		}, 2500);
	}

	@Override
	protected void onDestroy() {
		// Passing null clears every pending callback, so an onHome still waiting when the splash
		// closes does not run.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	public void onHome() {
		if (ApplicationEnvironment.getInstance().checkNetworkAvailable()) {
			Intent intent = new Intent(LZGSplashActivity.this,
					MainActivityGroup.class);
			startActivity(intent);
			finish();
		} else {
			// The dialog is built on the current top activity. With setCancelable(false), its two
			// buttons are the only way out, and both finish the splash.
			final LKAlertDialog alertDialog = new LKAlertDialog(
					BaseActivity.getTopActivity());
			alertDialog.setTitle("提示");
			alertDialog.setCancelable(false);
			String message = getResources().getString(R.string.noNetTips);
			alertDialog.setMessage(message);
			alertDialog.setPositiveButton("设置网络",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									Settings.ACTION_WIRELESS_SETTINGS);
							startActivity(intent);
							finish();
						}
					});
			alertDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			alertDialog.create_2().show();

		}
	}

	/**
	 * mLocationInit records whether setting the options threw, and onPostExecute starts the client
	 * only when they did not.
	 */
	private void setLocationOption() {
		try {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
			option.setScanSpan(1800000);// 设置发起定位请求的间隔时间为1800000ms
			option.setNeedDeviceDirect(false);// 返回的定位结果不包含手机机头的方向
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			mLocClient.setLocOption(option);
			mLocationInit = true;
		} catch (Exception e) {
			e.printStackTrace();
			mLocationInit = false;
		}
	}

	class SplashTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... p) {
			try {
				// The sleep runs off the UI thread; onPostExecute then does the location and
				// navigation work on the UI thread.
				Thread.sleep(1500);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			setLocationOption();
			if (mLocationInit) {
				mLocClient.start();
			}
			if (ApplicationEnvironment.getInstance().checkNetworkAvailable()) {
				String flag = ApplicationEnvironment.getInstance()
						.getPreferences().getString("flag", "first");
				// The flag defaults to "first" when absent. "other" is written with the
				// synchronous commit, and the task navigates only when commit returns true, so
				// SwitchActivity opens on the first run, while a failed write leaves the splash
				// where it is.
				if (flag.equals("first")) {
					// 第一次使用，否则能调到其他界面
					SharedPreferences.Editor editor = ApplicationEnvironment.getInstance()
							.getPreferences().edit();
					editor.putString("flag", "other");
					boolean result2 = editor.commit();
					if (result2) {
						Intent intent = new Intent(LZGSplashActivity.this,
								SwitchActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					Intent intent = new Intent(LZGSplashActivity.this,
							MainActivityGroup.class);
					startActivity(intent);
					finish();
				}
			} else {
				final LKAlertDialog alertDialog = new LKAlertDialog(
						BaseActivity.getTopActivity());
				alertDialog.setTitle("提示");
				alertDialog.setCancelable(false);
				String message = getResources().getString(R.string.noNetTips);
				alertDialog.setMessage(message);
				alertDialog.setPositiveButton("设置网络",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								startActivity(intent);
								finish();
							}
						});
				alertDialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						});
				alertDialog.create_2().show();
			}
		}
	}
}
