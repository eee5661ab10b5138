/*
 * Runs the login screen. onCreate fills the name and password fields from stored preferences and
 * restores the remember-password toggle, then one shared listener routes taps to toggle, register,
 * forgot-password or login. doLogin checks the fields, saves the name, the remember flag and
 * either the password or an empty string, then posts the credentials to app_user.php. The login
 * handler stores the returned user data in the same preferences and then either opens
 * HaveBonusActivity with the recommended amounts or returns RESULT_OK and closes. The update
 * dialog downloads a new package when confirmed, and logs in on decline if auto-login was stored.
 */
package com.midetia.manual.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.DownloadFileRequestmd;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.view.LKAlertDialog;
import com.tongkang.lzg4android.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 用户登录
 *
 */
public class UpdateLoginActivity extends BaseActivity {

	//记住密码
	private ImageView remberPwd;
	private EditText username;
	private EditText userpwd;
	private Button registerButton;
	private Button loginButton;
	private TextView forgetpassword;
	private Context context;
	private TextView remberTV;
	private ImageView loginAuto;
	// 是否记住密码
	private boolean isRemberPwd;
	/**
	 * Saved under autoLogin with each login attempt; the decline button of the update dialog reads
	 * that key.
	 */
	private boolean isAutoLogin;
	// 是否已经检查过更新
	private boolean hasCheckedUpdate = false;
	// 监听
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.remberPwd:
				// 是否记住密码
				isRemberPwd = !isRemberPwd;
				// The flag flips on every tap and the icon follows it, but it is written to
				// preferences only when a login is attempted.
				if (isRemberPwd) {
					remberPwd.setBackgroundResource(R.drawable.update_choss);
				} else {
					remberPwd.setBackgroundResource(R.drawable.update_unchess);
				}
				break;
			case R.id.registerButton:
				// 注册按钮点击
				doRegister();
				break;
			case R.id.forgetpass:
				doForgetPassWord();
				break;
			case R.id.loginButton:
				// 登录按钮点击
				doLogin();
				break;

			}
		}
	};

	/**
	 * 添加界面元素事件监听器
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_activity_login);
		context=UpdateLoginActivity.this;
		// 获取登陆界面元素
		username = (EditText) findViewById(R.id.usernamess);
		// Stored values fill the fields before any login. The password is empty unless it was
		// remembered at the last login.
		username.setText(ApplicationEnvironment.getInstance().getPreferences().getString("username", ""));
		userpwd = (EditText) findViewById(R.id.userpwdd);
		userpwd.setText(ApplicationEnvironment.getInstance().getPreferences().getString("password", ""));
		remberPwd = (ImageView) findViewById(R.id.remberPwd);
		remberPwd.setOnClickListener(listener);
		// The key remeberPWD is spelled the same way here and in doLogin, and both must match.
		isRemberPwd = ApplicationEnvironment.getInstance().getPreferences().getBoolean("remeberPWD", false);
		if (isRemberPwd) {
			remberPwd.setBackgroundResource(R.drawable.update_choss);
		} else {
			remberPwd.setBackgroundResource(R.drawable.update_unchess);
		}
		
		
		remberTV = (TextView) findViewById(R.id.remeber_pwdTV);
		// 自动登录控件未初始化时跳过
		if (loginAuto != null) {
			loginAuto.setOnClickListener(listener);
		}
		// 登录
		loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(listener);
		// 注册
		registerButton = (Button) findViewById(R.id.registerButton);
		registerButton.setOnClickListener(listener);
		//忘记密码
		forgetpassword = (TextView) findViewById(R.id.forgetpass);
		forgetpassword.setOnClickListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
	}

	public void doForgetPassWord() {
		Intent intent = new Intent(UpdateLoginActivity.this,
				ForgetPasswordActivity.class);
		startActivity(intent);
		// Finishing here means that leaving the forgot-password screen does not return to login.
		finish();
	}

	private void doLogin() {
		// Validation stops the login before anything is saved, so empty fields never overwrite
		// stored values.
		if (checkNameAndPwdValue()) {
			/**
			 * 记住密码
			 * */
			SharedPreferences.Editor editor = ApplicationEnvironment
					.getInstance().getPreferences().edit();
			// The username is saved whether or not the password is remembered.
			editor.putString("username", username.getText().toString());
			editor.putBoolean("remeberPWD", isRemberPwd);
			if (isRemberPwd) {
				editor.putString("password", userpwd.getText().toString());
			} else {
				// Writing an empty password when remembering is off clears any password kept from
				// an earlier login.
				editor.putString("password", "");
			}
			editor.putBoolean("autoLogin", isAutoLogin);
			// commit writes synchronously, so the values read in onCreate next time match what was
			// just saved.
			editor.commit();
			// 登录请求参数
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("username", username.getText()
					.toString());
			map.put("password", userpwd.getText()
					.toString());
			map.put("act", "login"); // 登录
			HashMap<String, Object> mapend = new HashMap<String, Object>();
			mapend.put("methodName",
					"app_user.php");
			mapend.put("paramName", map);
			LKHttpRequest req1 = new LKHttpRequest(mapend, getLoginHandler());
			new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(
					"正在登录请稍候...", new LKHttpRequestQueueDone() {
						@Override
						public void onComplete() {
							super.onComplete();
						}
					});

		}

	}

	private void doRegister() {

		Intent intent = new Intent(this, RegisterActivity.class);
		// Register does not finish this screen, so going back returns to login.
		startActivity(intent);

	}

	private boolean checkNameAndPwdValue() {
		// length() counts the current text, and spaces count, so a name that looks blank still
		// passes.
		if (username.length() == 0) {
			showToast("请输入账号");
			return false;
		} else if (userpwd.length() == 0) {
			showToast("请输入密码");
			return false;
		}
		return true;
	}

	private LKAsyncHttpResponseHandler getLoginHandler() {
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				System.out.println(json);
				JSONObject jobj;
				try {
					jobj = new JSONObject(json);
					// getInt throws if is_login is missing or not a number, which ends in the
					// catch with no message shown.
					Integer i = jobj.getInt("is_login");
					if (i == 1) {
						JSONObject obl = jobj.getJSONObject("user_info");
						String userid = obl.getString("user_id");
						String username = obl.getString("user_name");
						String pay_points = obl.getString("pay_points");
						String user_money = obl.getString("user_money");
						// state is read from the top level of the response, not from user_info.
						String status = jobj.getString("state");
						// 登录成功之后，将用户ID和用户名保存到系统
						SharedPreferences.Editor editor = ApplicationEnvironment
								.getInstance().getPreferences().edit();
						editor.putString("user_id",
								userid); // 用户ID
						editor.putString(
								"username",
								username); // 用户名
						editor.putString(
								"pay_points",
								pay_points); // 积分
						editor.putString("user_money",
								user_money);
						// Navigation happens only when the commit succeeded. If it failed, nothing
						// is shown and the screen stays.
						boolean flag = editor.commit();
						if (flag) {
							// With state "0", the type_money of every recommendInfo entry is
							// joined (e.g. 5 and 10 give "5 ,10") and passed to HaveBonusActivity
							// instead of returning RESULT_OK.
							if (status.equals("0")) {
								JSONArray jsonArray = jobj
										.getJSONArray("recommendInfo");
								StringBuffer sb = new StringBuffer();
								for (int k = 0; k < jsonArray.length(); k++) {
									JSONObject oo = (JSONObject) jsonArray
											.get(k);
									String type_money = oo
											.getString("type_money");
									String type_name = oo
											.getString("type_name");
									if (k == 0) {
										sb.append(type_money);
									} else {
										sb.append(" ," + type_money);
									}
								}
								Intent intent = new Intent(
										UpdateLoginActivity.this,
										HaveBonusActivity.class);
								intent.putExtra("bonus_money", sb.toString());
								startActivity(intent);
								UpdateLoginActivity.this.finish();

								return;
							}
							// RESULT_OK tells the calling screen that login succeeded before this
							// one closes.
							UpdateLoginActivity.this.setResult(RESULT_OK);
							UpdateLoginActivity.this.finish();
						}
					} else {
						// Any is_login other than 1 counts as a failed login.
						Toast.makeText(UpdateLoginActivity.this,
								"登陆失败！请检查用户名和密码", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}

	private String getErrorMsg(String errorCode) {
		// Null becomes a generic server message and "0" a wrong-credentials message; any other
		// code is returned unchanged.
		if (errorCode == null) {
			errorCode = "服务器未返回数据，请重新登录！";
		} else if (errorCode.equals("0")) {
			errorCode = "用户名或密码错误";
		}
		return errorCode;
	}

	/**
	 * 禁用记住密码功能
	 */
	private void disableRemberPwdButton() {
		this.remberTV.setTextColor(getResources().getColor(R.color.gray));
		this.remberPwd.setBackgroundResource(R.drawable.choose);
		this.remberPwd.setEnabled(false);
		// Besides greying and disabling the toggle, this forces isRemberPwd on, so the next login
		// stores the password.
		this.isRemberPwd = true;
	}

	protected void checkUpdate() {
		// 准备向服务器请求数据
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The update request uses the same methodName/paramName shape as login, sending the
		// version string under version.
		map.put("methodName", "user.action?m=frontUpdateVersion");
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("version", "1.7.2");
		map.put("paramName", paramMap);
		LKHttpRequest req = new LKHttpRequest(map, this.checkUpdateHandler());
		new LKHttpRequestQueue().addHttpRequest(req).executeQueue("正在检查更新...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * 检查更新HANDLER
	 */
	private LKAsyncHttpResponseHandler checkUpdateHandler() {
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
			}
		};
	}

	@SuppressLint("NewApi")
	private void showUpdateDialog() {

		LKAlertDialog dialog = new LKAlertDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("有新版本，是否下载更新？");
		dialog.setCancelable(false);
		dialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog is dismissed before the download starts.
				Update();
			}
		});
		dialog.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (ApplicationEnvironment.getInstance().getPreferences()
						.getBoolean("autoLogin", false)) {
					UpdateLoginActivity.this.doLogin();
				}
			}
		});
		dialog.create_2().show();
	}

	private void Update() {
		DownloadFileRequestmd.sharedInstance().downloadAndOpen(
				UpdateLoginActivity.this,
				"http://apk.example//upload/ZFManual4Android.apk",
				"ZFManual4Android.apk");
	}
	
	
	

}
