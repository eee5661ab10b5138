/*
 * Collects a phone number, a verification code, a password with its confirmation and an optional
 * referrer phone, checks them locally and sends them as a registration request. Each request is a
 * parameter map wrapped in an outer map that names the server script, and it runs through a
 * request queue whose handler parses the JSON reply. Requesting a code stores the server's code in
 * getyzm and starts a 90-second countdown that keeps the code button unclickable, so registering
 * needs a code request first. A successful registration saves user fields to shared preferences
 * and then opens either the bonus screen or the main screen.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.util.PhoneUtil;
import com.tongkang.lzg4android.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册 界面
 */
public class RegisterActivity extends BaseActivity{

	private EditText et_username,et_password,et_phonenum,confirm_pwd,ymz,tuijianren;
	private Button btn_register;
	private ImageView agreement, btn_back;
	/**
	 * The first five are refreshed from the inputs on each register click. getyzm is set only by
	 * the code handler, and tuijianrenText starts empty so the referrer check passes before any
	 * input.
	 */
	private String username, password, confirmpwd, phone,inputymz,getyzm,tuijianrenText="";
	private TextView tv,getYzm;
	private Context context;
	private StringBuffer sb = new StringBuffer();
	private boolean isAgreement = true;  // 默认 已 同意
	/**
	 * The code handler starts this countdown, and its own callbacks toggle the code button.
	 */
	private TimeCount time;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_register2);
		context = this;
		initViews();
		initEvent();
	}
	
	public void initViews(){
		// A total of 90000 ms with a 1000 ms tick counts down from about 89 seconds, then
		// re-enables the button.
		time = new TimeCount(90000, 1000);
		et_username = (EditText)findViewById(R.id.et_username);
		et_phonenum =  (EditText)findViewById(R.id.et_phonenum);
		// The phone field is prefilled from PhoneUtil, and the user can still edit it.
		et_phonenum.setText(PhoneUtil.getPhoneNum());
		Log.e("phone", PhoneUtil.getPhoneNum());
		et_password = (EditText)findViewById(R.id.et_password);
		confirm_pwd = (EditText)findViewById(R.id.et_confirmpassword);
 		tv = (TextView)findViewById(R.id.remeber_pwdTV);
		btn_register = (Button)findViewById(R.id.btn_register);
		btn_back = (ImageView)findViewById(R.id.btn_back);
		ymz = (EditText)findViewById(R.id.yanzm);
		getYzm= (TextView)findViewById(R.id.getyzm);
		agreement = (ImageView) findViewById(R.id.agreement);
		// The checkbox image follows isAgreement, which starts true, so the agreement shows as
		// ticked on first display.
		if (isAgreement) {
			agreement.setBackgroundResource(R.drawable.register_selected);
		} else {
			agreement.setBackgroundResource(R.drawable.register_not_selected);
		}
		tuijianren = (EditText) findViewById(R.id.tuijianrenid);
	}
	
	public void initEvent(){
		// All five clickable views share one listener that dispatches on the view id.
		btn_register.setOnClickListener(onClickListener);
		agreement.setOnClickListener(onClickListener);
		getYzm.setOnClickListener(onClickListener);
 		tv.setOnClickListener(onClickListener);
		btn_back.setOnClickListener(onClickListener);
	}
	
	/**
	 * Asks user_app.php, with act check_phone, about the number in the phone field as last read
	 * into the field, and the reply only decides whether the code button is clickable.
	 */
	protected void checkUpdate(){
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "check_phone");
		map.put("phone", phone);
	
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "user_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req = new LKHttpRequest(mapend2, checkPhoneHandler());
		new LKHttpRequestQueue().addHttpRequest(req).executeQueue("正在检查更新...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}
	private LKAsyncHttpResponseHandler checkPhoneHandler() {

		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String str = (String) obj;
				try {
					JSONObject object = new JSONObject(str);

					// An is_error of "1" shows the server message and blocks code requests, and
					// any other value re-enables them. A reply without is_error throws, and the
					// exception is only printed.
					if(object.getString("is_error").equals("1")){
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
						getYzm.setClickable(false);
					}else{
						getYzm.setClickable(true);
					}
		}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * Checks run in a fixed order, and only the first one that fails shows a toast, so the user
	 * sees one message per click. The code needs at least 6 characters and a received code (getyzm
	 * not null), and the entered code is sent as typed. The password needs at least 6 characters
	 * and an exact match with the confirmation. The referrer may be empty, and otherwise it must
	 * be a valid mobile number.
	 */
	private Boolean checkValue(String phone,String password, String confirmpwd,boolean agreement, String inputymz,String getyzm,String tuijianrenText){
		 boolean flag = true;
		 
		 if( (phone.length() == 0) || isMobileNum(phone) == false){
			showToast("请输入正确手机号码");
			flag = false;
		} else if (inputymz.length() == 0
				|| inputymz == null || getyzm == null || inputymz.length() < 6) {
			showToast("请输入正确验证码");
			flag = false;
		}
		else if( (password.length() == 0) || (password.length()) < 6){
			showToast("请输入注册密码");
			flag = false;
		}else if((confirmpwd.length() == 0) || confirmpwd.equals(password) == false){
			showToast("两次输入的密码不一样");
			flag = false;
		} else if (!agreement) {
			showToast("请同意来自购相关协议");
			flag = false;
		} else if (tuijianrenText.length() > 0 && isMobileNum(tuijianrenText) == false) {
			showToast("请输入正确的手机号码");
			flag = false;
		}
		return flag;
	 }

	/**
	 * Accepts exactly 11 digits, where the first is 1 and the second is 3 to 8: 13812345678
	 * matches, 12812345678 fails on the 2, and 1381234567 fails with only 10 digits.
	 */
	public boolean isMobileNum(String num) {

		String exp = "^((1[3-8][0-9]))\\d{8}$";
		Pattern p = Pattern.compile(exp);
		Matcher m = p.matcher(num);
		return m.matches();
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.getyzm:// 获取验证码
				getYzm();
				break;
			case R.id.agreement:// 我 已经 同意 了
				// The flag is read by checkValue only when register is clicked, so toggling here
				// just flips it and redraws the image.
				isAgreement = !isAgreement;
				if (isAgreement) {
					agreement.setBackgroundResource(R.drawable.register_selected);
				} else {
					agreement.setBackgroundResource(R.drawable.register_not_selected);
				}
				break;
			case R.id.remeber_pwdTV: // 《来着购置业 平台注册 协议》
				Intent intent = new Intent();
				// The agreement screen opens without finishing this one, so going back returns
				// here with the inputs kept.
				intent.setClass(RegisterActivity.this, AgreeMentActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_register: // 注册
					onRegister();
				break;
			default:
				break;
			}
		}
	};

	// 获取 验证码
	private void getYzm() {
		// The number is stored in the shared phone field, which checkUpdate also reads.
		phone = et_phonenum.getText().toString();

		if (phone.length() == 0 || isMobileNum(phone) == false) {
			showToast("请输入正确手机号码");
		} else {
			// With no network the click does nothing and shows no message.
			if (ApplicationEnvironment.getInstance().checkNetworkAvailable()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Sent to messageAuthentication.php with action regist, and getPhoneHandler takes
				// the reply.
				map.put("action", "regist");
				map.put("phone", phone);
				map.put("model", "android");
				HashMap<String, Object> mapend2 = new HashMap<String, Object>();
				mapend2.put("methodName", "messageAuthentication.php");
				mapend2.put("paramName", map);
				LKHttpRequest req1 = new LKHttpRequest(mapend2,
						getPhoneHandler());
				// Passes null where the register request passes a progress text.
				new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(null,
						new LKHttpRequestQueueDone() {
							@Override
							public void onComplete() {
								super.onComplete();
							}
						});
			}
		}
	}

	//注册
	private void onRegister(){
        // Without a network the click does nothing, because all field reads and the request sit
        // inside this check.
        if (ApplicationEnvironment.getInstance().checkNetworkAvailable()) {
		phone = et_phonenum.getText().toString();
		password = et_password.getText().toString();
		confirmpwd = confirm_pwd.getText().toString();
		inputymz = ymz.getText().toString();
		tuijianrenText = tuijianren.getText().toString();

		if(checkValue(phone,password, confirmpwd, isAgreement,inputymz,getyzm,tuijianrenText)){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "register");
		// The phone number is sent as both username and phone, and the referrer goes as
		// phone_other, possibly empty.
		map.put("username", phone);
		map.put("password", password);
		map.put("phone", phone);
		map.put("phone_other",tuijianrenText);
		map.put("code", inputymz);
		
	
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		// Sent to app_user.php with act register, and getLoginHandler takes the reply.
		mapend2.put("methodName", "app_user.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getLoginHandler());
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue("正在注册请稍候...", new LKHttpRequestQueueDone() {
				@Override
				public void onComplete() {
					super.onComplete();
				}
			});
		}

                       }
	}

	//注册

	private LKAsyncHttpResponseHandler getLoginHandler() {

		
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String str = (String) obj;
				
				System.out.println(str);
				JSONObject josnObject;

				try {
					josnObject = new JSONObject(str);
					// An is_register of 1 means success, and any other value shows err_content as
					// a toast. A missing key throws JSONException, which is only printed, so the
					// screen stays open with no message.
					Integer i = josnObject.getInt("is_register");
					if (i == 1) {
						JSONObject obl = josnObject.getJSONObject("user_info");
						String userid = obl.getString("user_id");
						String username = obl.getString("user_name");
						String pay_points = obl.getString("pay_points");
						String user_money = obl.getString("user_money");

						String bunus_Money = "";
						boolean is_show = false;
						// A nonzero has_bonus means bonus_info and is_show are read. The bonus
						// name is fetched but not kept, and only bonus_money is passed on.
						Integer has_bunus = josnObject.getInt("has_bonus");
						if (has_bunus!=0) {
							JSONObject jsonBunus = josnObject.getJSONObject("bonus_info");
							is_show = josnObject.getBoolean("is_show");
							jsonBunus.getString("bonus_name");
							bunus_Money = jsonBunus.getString("bonus_money");

						}
						
						 // User fields are committed before navigating, so the next screen can
						 // read them from shared preferences.
						 SharedPreferences.Editor  editor 
						 = ApplicationEnvironment.getInstance().getPreferences().edit();
						   editor.putString("user_id", userid);
						   editor.putString("username", username);
						   editor.putString("pay_points", pay_points);
						   editor.putString("user_money", user_money);						   
						   editor.commit();						   

							// is_show stays false without a bonus, so the bonus screen opens only
							// when has_bonus is nonzero and is_show is true. Both paths finish
							// this screen.
							if (is_show) {

								Intent intent = new Intent(RegisterActivity.this, HaveBonusActivity.class);
								intent.putExtra("bonus_money", bunus_Money);
								startActivity(intent);
								finish();

							} else {

								Intent intent = new Intent(RegisterActivity.this, MainActivityGroup.class);
								startActivity(intent);
								finish();

							}

					} else {
						
							String j = josnObject.getString("err_content");
							Toast.makeText(RegisterActivity.this, j, Toast.LENGTH_SHORT).show();
							
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}

		};

	}
	
	/**
	 * 获取 手机号验证码
	 */
	private LKAsyncHttpResponseHandler getPhoneHandler() {

		
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String str = (String) obj;
				
				System.out.println(str);
				
				try {
					JSONObject josnObject = new JSONObject(str);
					// Any state other than the three listed below is ignored without a message.
					String mes = josnObject.getString("state");
					
					//0 获取验证码成功，1003 手机号不正确，404 手机号已被注册
					if (mes.equals("0")) {
							// optString gives an empty string when code is absent, so getyzm
							// becomes non-null even then.
							String yzm=josnObject.optString("code");
							getyzm = yzm;
							sb.append(yzm);
							// The countdown starts only after a successful send, so a failed
							// request leaves the button clickable.
							time.start();
							
							
					} else if(mes.equals("1003")){
						Toast.makeText(context, "请你输入正确的手机号", Toast.LENGTH_SHORT).show();
					}else if(mes.equals("404")){
						Toast.makeText(context, "该手机号码已经被注册", Toast.LENGTH_LONG).show();
					}


				}
		catch (JSONException e) {
					e.printStackTrace();

				}
			}

		};

	}

	 /**
	  * A non-static inner class, so its callbacks can reach the activity's getYzm view.
	  */
	 class TimeCount extends CountDownTimer {     
	        
		 
		  public TimeCount(long millisInFuture, long countDownInterval) {    
	       
		   super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
	        
		 }    
	        
		 @Override   
		 public void onFinish() {//计时完毕时触发   
	      
		  getYzm.setText("重新验证");  
	       
		  getYzm.setClickable(true);// 时间最后设置为可以重新点击
	      
	    }    
	        
	   @Override    
	   public void onTick(long millisUntilFinished){//计时过程显示   

		// The button is disabled again on every tick, so if checkUpdate's handler makes it
		// clickable during the count, this undoes it within a second.
		getYzm.setClickable(false); // 获取验证码时间期间，无法点击重新获取
	     
		   // Integer division shows whole seconds, so 89500 ms left displays 89秒.
		   getYzm.setText(millisUntilFinished /1000+"秒");  
	       
	   }

	}
}
