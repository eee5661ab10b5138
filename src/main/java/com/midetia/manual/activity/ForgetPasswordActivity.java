/*
 * Resets a forgotten password in two server steps tied to a phone number. The get-code button
 * checks the number, asks messageAuthentication.php to send a code, and starts a 90-second
 * countdown that keeps the button unclickable. The reset button checks every field, then posts the
 * phone, the typed code and the new password to app_user.php. Both requests go through an
 * LKHttpRequestQueue, and their JSON replies go to the handlers built by getYzmHandler and
 * getPHandler. A successful reset clears the stored login data before the screen closes.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.tongkang.lzg4android.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
	private Context context;
	private TimeCount time;// 计时器
	private EditText editText;// 输入的手机号码
	private EditText inputYzm;// 输入的验证码
	private TextView button;// 获取验证码的按钮
	private String phoneNume;// 手机号码
	private String inputyzm = "";// 输入的验证码
	/**
	 * Set by getYzmHandler when sending succeeds; updatePass passes it to checkValue.
	 */
	private String returnYzm = "";// 返回的验证码
	private EditText newPassword;
	private EditText confirmpwd;
	private TextView updateButton;
	private String newpass;// 新密码
	private String confirmpass;// 确认密码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.update_password);
		context=this;
		initViews();
		initEvent();
	}

	public void initViews() {
		TextView textView = (TextView) findViewById(R.id.backid);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ForgetPasswordActivity.this.finish();

			}
		});
		// 实例化CountDownTimer对象
		time = new TimeCount(90000, 1000);
		editText = (EditText) findViewById(R.id.regist_phonenum);
		inputYzm = (EditText) findViewById(R.id.inputyzm);
		button = (TextView) findViewById(R.id.get_update_yzm);
		confirmpwd = (EditText) findViewById(R.id.confirmpassword);
		updateButton = (TextView) findViewById(R.id.btn_update_password);
		newPassword = (EditText) findViewById(R.id.new_password);

	}

	public void initEvent() {
		button.setOnClickListener(onClickListener);
		updateButton.setOnClickListener(onClickListener);
	}

	/******************** 获取验证码 ************************/
	public void docommit() {
		phoneNume = editText.getText().toString();
		// True only for a non-empty number that matches isMobileNum; e.g. 13812345678 passes, and
		// 12812345678 fails on its second digit.
		if (!(phoneNume.length() == 0 || !isMobileNum(phoneNume))) {
			if (ApplicationEnvironment.getInstance().checkNetworkAvailable()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("action", "common");
				map.put("phone", this.phoneNume);
				HashMap<String, Object> mapend2 = new HashMap<String, Object>();
				mapend2.put("methodName", "messageAuthentication.php");
				mapend2.put("paramName", map);
				// mapend2 holds the script name under methodName and the form fields under
				// paramName; getYzmHandler receives the reply.
				LKHttpRequest req1 = new LKHttpRequest(mapend2, getYzmHandler());
				LKHttpRequestQueue queue = new LKHttpRequestQueue();
				queue.addHttpRequest(req1).executeQueue(null, new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
				// The countdown starts as soon as the request is queued, without waiting for the
				// reply.
				time.start();
			} else {
				Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
			}
		} else {
			showToast("请输入正确手机号码");
			return;
		}
	}

	/**************************** 重置密码 *******************************/
	public void updatePass() {
		if (ApplicationEnvironment.getInstance().checkNetworkAvailable()) {
			// All four fields are read fresh on each tap, so edits made after requesting a code
			// are used.
			phoneNume = editText.getText().toString();
			inputyzm = inputYzm.getText().toString();
			newpass = newPassword.getText().toString();
			confirmpass = confirmpwd.getText().toString();
			// checkValue stops at the first bad field and shows its toast; only a fully valid form
			// is sent.
			if (this.checkValue(phoneNume, inputyzm, this.returnYzm, newpass, confirmpass)) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("act", "find_password");
				map.put("new_password", this.newpass);
				map.put("phone", this.phoneNume);
				map.put("code", this.inputyzm);
				HashMap<String, Object> mapend2 = new HashMap<String, Object>();
				mapend2.put("methodName", "app_user.php");
				mapend2.put("paramName", map);
				LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());
				LKHttpRequestQueue queue = new LKHttpRequestQueue();
				queue.addHttpRequest(req1).executeQueue("请稍候...", new LKHttpRequestQueueDone() {

					public void onComplete() {
						super.onComplete();
					}
				});
			}
		}
	}

	/**
	 * 验证手机格式：第一位为1，第二位为3到8，共11位数字
	 */
	public boolean isMobileNum(String num) {
		String num1 = "^((1[3-8][0-9]))\\d{8}$";
		Pattern p = Pattern.compile(num1);
		Matcher m = p.matcher(num);
		// matches() needs the whole string to fit, so any extra leading or trailing character
		// fails.
		return m.matches();
	}

	/** 获取验证码后的操作 */
	private LKAsyncHttpResponseHandler getYzmHandler() {
		return new LKAsyncHttpResponseHandler() {

			@SuppressWarnings("deprecation")
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject object = new JSONObject(json);
					String flag = object.getString("state");
					// State 0 keeps the returned code and state 1 shows a failure toast. Any other
					// state is ignored, and so is JSON that fails to parse.
					if (flag.equals("0")) {
						returnYzm = object.optString("code");
					} else if (flag.equals("1")) {
						Toast.makeText(context, "发送失败，请重新验证", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private LKAsyncHttpResponseHandler getPHandler() {
		return new LKAsyncHttpResponseHandler() {

			@SuppressWarnings("deprecation")
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				System.out.println(json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String is_error = jsonObject.getString("is_error");
					// is_error 1 shows the server's error_msg and keeps the screen open.
					if (is_error.equals("1")) {
						String error_msg = jsonObject.getString("error_msg");
						Toast.makeText(ForgetPasswordActivity.this, error_msg, Toast.LENGTH_SHORT).show();
					} else if (is_error.equals("0")) {
						String msg = jsonObject.getString("msg");
						SharedPreferences.Editor editor = ApplicationEnvironment.getInstance().getPreferences()
								.edit();
						// Clears the saved password and turns off the remeberPWD and autoLogin
						// flags; commit writes them synchronously and reports whether that worked.
						editor.putString("password", "");
						editor.putBoolean("remeberPWD", false);
						editor.putBoolean("autoLogin", false);
						boolean flag = editor.commit();
						// The success toast and finish happen only if the write succeeded;
						// otherwise the screen stays open with no message.
						if (flag) {
							Toast.makeText(ForgetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
							finish();

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * The field initializer runs before onCreate, so this listener exists when initEvent attaches
	 * it to both buttons; it dispatches on the view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.get_update_yzm:
				docommit();
				break;
			case R.id.btn_update_password:
				updatePass();
				break;
			}
		}
	};

	/**
	 * 验证输入数据信息
	 */
	private Boolean checkValue(String phoneNum, String inputyzm, String returnyzm, String newpass, String confirmpwd) {
		// Checks run in order: phone, code, new password, then confirmation, and the first failure
		// returns false with its own toast. The typed code only has to be non-empty, since
		// returnyzm is not compared here.
		Boolean b = true;
		if (phoneNum.length() == 0 || !isMobileNum(phoneNum)) {
			b = false;
			showToast("请输入正确手机号码");
			return b;

		} else if (inputyzm.length() == 0) {
			b = false;
			showToast("请输入正确的验证码");
			return b;
		} else if (newpass.length() == 0 || newpass.length() < 6) {
			b = false;
			showToast("请输入六位及以上新密码");
			return b;
		} else if (confirmpwd.length() == 0 || !confirmpwd.equals(newpass)) {
			b = false;
			showToast("两次输入的密码不一样");
			return b;
		}
		return b;
	}

	/*******
	 * 提示语
	 *******/
	@Override
	public void showToast(String message) {
		// Uses the application context rather than the activity, and the toast is centred on the
		// screen.
		Toast toast = Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 计时器 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// After the full 90 s the button shows the retry text and accepts taps again.
			button.setText("重新验证");
			button.setClickable(true);// 重新获得点击
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick, once a second, keeps the button unclickable. The label uses integer
			// division, so 45500 ms left shows 45秒.
			button.setClickable(false);// 防止重复点击
			button.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
