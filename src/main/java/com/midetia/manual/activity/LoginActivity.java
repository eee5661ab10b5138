/*
 * Shows a login form prefilled from the app's shared preferences and, once both fields are
 * non-empty, saves the typed username and remember-password choice before posting an act=login
 * request to app_user.php. The response handler parses the JSON reply. On is_login 1 it stores the
 * returned user fields and either opens HaveBonusActivity with the joined bonus amounts or just
 * finishes with RESULT_OK. Shared preferences are the state linking the parts: onCreate reads
 * username, password and remeberPWD, and doLogin and the handler write them. A separate update
 * path sends a version check, can offer a download through a dialog, and calls doLogin when the
 * stored autoLogin flag is true.
 */
package com.midetia.manual.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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

public class LoginActivity extends BaseActivity {
	private Context context;
	private EditText username;
	private EditText userpwd;
	private ImageView loginAuto;
	private ImageView remberPwd;
	private TextView remberTV;
	private TextView forgetpassword;//忘记密码
	/**
	 * Loaded from the remeberPWD preference, flipped by the remberPwd image, and read by doLogin
	 * to decide whether the password is stored or replaced with an empty string.
	 */
	private boolean isRemberPwd;
	/**
	 * Written by doLogin as the autoLogin preference, which the update dialog's negative button
	 * reads back.
	 */
	private boolean isAutoLogin;
	private boolean hasCheckedUpdate = false;
	private TextView loginButton;
	private TextView registerButton;//注册按钮
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_activity_login);
		context = this;
		username = (EditText) findViewById(R.id.usernamess);
		// Both fields default to an empty string; the password is only non-empty if the last
		// validated login had remember-password on, because doLogin otherwise stores "".
		username.setText(ApplicationEnvironment.getInstance().getPreferences().getString("username", ""));
		userpwd = (EditText) findViewById(R.id.userpwdd);
		userpwd.setText(ApplicationEnvironment.getInstance().getPreferences().getString("password", ""));
		remberPwd = (ImageView) findViewById(R.id.remberPwd);
		remberPwd.setOnClickListener(listener);
		isRemberPwd = ApplicationEnvironment.getInstance().getPreferences().getBoolean("remeberPWD", false);
		// The image shows the loaded flag, so it matches the stored choice before any click.
		if (isRemberPwd) {
			remberPwd.setBackgroundResource(R.drawable.update_choss);
		}else {
			remberPwd.setBackgroundResource(R.drawable.update_unchess);
		}
		remberTV = (TextView) findViewById(R.id.remeber_pwdTV);
		loginButton = (TextView) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(listener);
		registerButton = (TextView) findViewById(R.id.registerButton);
		registerButton.setOnClickListener(listener);
		forgetpassword=(TextView)findViewById(R.id.forgetpass);//获取忘记密码id
		forgetpassword.setOnClickListener(listener);//忘记密码监听事件
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	/**
	 * One listener serves four views, and the view id chooses the action.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.remberPwd:
				// Only the in-memory flag and its image change here; the choice is saved only when
				// doLogin passes validation.
				isRemberPwd = !isRemberPwd;
				if (isRemberPwd) {
					remberPwd.setBackgroundResource(R.drawable.update_choss);
				}else {
					remberPwd.setBackgroundResource(R.drawable.update_unchess);
				}
				break;
			case R.id.registerButton:
				doRegister();
				break;
			case R.id.forgetpass:
				doForgetPassWord();//忘记密码按钮
				break;
			case R.id.loginButton:
				doLogin();
				break;
			default:
				break;
			}
		}
	};
	
	//忘记密码方法  转到忘记密码页面
	public void doForgetPassWord(){
		Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
		startActivity(intent);
		// Finishing here takes the login screen off the back stack once the forget-password screen
		// opens.
		LoginActivity.this.finish();
	}
	private void doLogin() {
		if (checkNameAndPwdValue()) {
			// Preferences are written before the request is sent, so the typed username and
			// remember choice persist even when the server rejects the login.
			SharedPreferences.Editor editor =	ApplicationEnvironment.getInstance().getPreferences().edit();
			editor.putString("username", username.getText().toString());
			editor.putBoolean("remeberPWD", isRemberPwd);
			if (isRemberPwd) {
				editor.putString("password", userpwd.getText().toString());
			}else {
				editor.putString("password", "");
			}
			editor.putBoolean("autoLogin", isAutoLogin);
			editor.commit();

			// The request nests the parameters, e.g.
			// {"methodName":"app_user.php","paramName":{"username":"u","password":"p","act":"login"}};
			// the same two-key shape is used by checkUpdate.
			HashMap<String, Object> map = new HashMap<String,Object>();
			map.put("username", username.getText().toString());
			map.put("password", userpwd.getText().toString());

			map.put("act", "login");
			HashMap<String, Object> mapend=new HashMap<String,Object>();
			mapend.put("methodName", "app_user.php");
			mapend.put("paramName", map);


			// The reply is handled by getLoginHandler; the queue-done callback only calls its
			// superclass.
			LKHttpRequest req1= new LKHttpRequest(mapend,getLoginHandler());
			(new LKHttpRequestQueue())
			.addHttpRequest(req1)
			.executeQueue("正在登录请稍候...",  new LKHttpRequestQueueDone(){
				@Override
				public void onComplete() {
					super.onComplete();
				}
			});
		}
	}
	
	private void doRegister() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}
	
	private boolean checkNameAndPwdValue() {
		// Username is checked first, so at most one toast is shown; whitespace counts as input.
		if (username.length() == 0) {
			showToast("请输入账号");
			return false;
		}else if (userpwd.length() == 0) {
			showToast("请输入密码");
			return false;
		}
		
		return true;
	}
	private LKAsyncHttpResponseHandler getLoginHandler() {
		return new LKAsyncHttpResponseHandler(){
			@Override
			public void successAction(Object obj) {
				// The cast assumes the response object is the body as a String.
				String json = (String) obj;
				System.out.println(json);
				try {
					JSONObject jobj = new JSONObject(json);
					// A missing or non-numeric is_login, like any missing key below, throws
					// JSONException, which is only printed, so the screen stays open with no
					// message.
					Integer i = jobj.getInt("is_login");
					if( i==1 ) {//登录成功
						JSONObject obl= jobj.getJSONObject("user_info");
						String userid = obl.getString("user_id");
						// This local shadows the username field and is stored under "username",
						// replacing the typed name with the server's user_name.
						String username = obl.getString("user_name");
						String pay_points = obl.getString("pay_points");
						String user_money = obl.getString("user_money");
						String status = jobj.getString("state");
						//存入sp
						SharedPreferences.Editor editor =	ApplicationEnvironment.getInstance().getPreferences().edit();
						editor.putString("user_id", userid);
						editor.putString("username", username);
						editor.putString("pay_points", pay_points);
						editor.putString("user_money", user_money);
						boolean flag = editor.commit();
						// If commit returns false, neither branch runs and the activity stays
						// open.
						if( flag ){// 存入sp成功
							if( status.equals("0") ) {//说明有红包没领取
								JSONArray jsonArray = jobj.getJSONArray("recommendInfo");
								StringBuffer sb = new StringBuffer();
								// Amounts are joined with " ," after the first, e.g. "10" and "20"
								// give "10 ,20"; an empty array gives "".
								for( int k=0;k<jsonArray.length();k++ ) {
									JSONObject oo = (JSONObject) jsonArray.get(k);
									String type_money = oo.getString("type_money");
									String type_name = oo.getString("type_name");
									if(k==0) {
										sb.append(type_money);
									}else {
										sb.append(" ,"+type_money);
									}
								}
								//跳转到有红包的界面
								Intent intent = new Intent(LoginActivity.this, HaveBonusActivity.class);
								intent.putExtra("bonus_money", sb.toString());
								startActivity(intent);
								// Both branches set RESULT_OK before finishing, so a caller
								// waiting on a result sees a successful login either way.
								LoginActivity.this.setResult(RESULT_OK);
								LoginActivity.this.finish();
							}else {//没红包
								LoginActivity.this.setResult(RESULT_OK);
								
								LoginActivity.this.finish();
							}
						}
					}else {
						Toast.makeText(LoginActivity.this, "登陆失败！请检查用户名和密码", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		};
	}
	
	/**
	 * null becomes a retry message, "0" becomes the wrong-credentials message, and any other code
	 * is returned unchanged.
	 */
	private String getErrorMsg(String errorCode) {
		if (errorCode == null) {
			errorCode = "服务器未返回数据，请重新登录！";
		}else if (errorCode.equals("0")) {
			errorCode = "用户名或密码错误";
		}
		return errorCode;
	}
	
	/**
	 * Greys the label, swaps the image, disables the toggle and forces the flag true, so the next
	 * doLogin stores the password.
	 */
	private void disableRemberPwdButton() {
		remberTV.setTextColor(getResources().getColor(R.color.gray));
		remberPwd.setBackgroundResource(R.drawable.choose);
		remberPwd.setEnabled(false);
		isRemberPwd = true;
	}
	
//	检測升级协议
	protected void checkUpdate() {
		HashMap<String, Object> map = new HashMap<String,Object>();
		map.put("methodName", "user.action?m=frontUpdateVersion");
		HashMap<String, Object> paramMap = new HashMap<String,Object>();
		paramMap.put("version", "1.7.2");
		map.put("paramName", paramMap);
		LKHttpRequest req= new LKHttpRequest(map,checkUpdateHandler());
		(new LKHttpRequestQueue())
		.addHttpRequest(req)
		.executeQueue("正在检查更新...",  new LKHttpRequestQueueDone(){
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}
	
//	检測升级请求处理
	private LKAsyncHttpResponseHandler checkUpdateHandler() {
		return new LKAsyncHttpResponseHandler(){
			@Override
			public void successAction(Object obj) {
			}
		};
	}
	/**
	 * The dialog cannot be cancelled, so the user must pick a button: the positive one starts
	 * Update, and the negative one calls doLogin when the stored autoLogin flag is true, which
	 * still runs the empty-field checks.
	 */
	@SuppressLint("NewApi") private void showUpdateDialog() {
		LKAlertDialog dialog = new LKAlertDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("有新版本，是否下载更新？");
		dialog.setCancelable(false);
		dialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				dialog.dismiss();
	    		//下载更新包
	    		LoginActivity.this.Update();
			}
		});
		dialog.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				dialog.dismiss();
				if (ApplicationEnvironment.getInstance().getPreferences().getBoolean("autoLogin", false)) {
					doLogin();
				}
	    		
			}
		});
		dialog.create_2().show();			
	}

//	下载更新apk
	private void Update() {
        
           // Passes this activity, the package address and the target file name to
           // DownloadFileRequestmd's shared instance.
           DownloadFileRequestmd.sharedInstance().downloadAndOpen(LoginActivity.this,"http://apk.vendor.example//upload/ZFManual4Android.apk","ZFManual4Android.apk");
       
    }
}
