/*
 * Lets the user enter their car's model, registration date and mileage, and sends them to the car
 * info endpoint. Touching the model or date field opens a picker screen. The static handler2
 * writes answers sent to it into the static fields, which is why those fields are static. On
 * submit the values are checked, the model string is split on spaces into brand, category and
 * model, and an insert_usercar request is sent. A reply with is_error "0" closes the screen.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.view.VDateSelector;
import com.tongkang.lzg4android.R;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitCarInfo extends BaseActivity{
	private EditText carspeed;
	
	private String mycarname,mycardate,mycarspeed;
	/**
	 * Message codes shared by the picker intents and handler2: BIRTHDAY for the date and CAR for
	 * the model.
	 */
	private static final int BIRTHDAY = 7;
	private static final int CAR = 8;
	private Context context ;
	/**
	 * Static so that the static handler2 can reach them. They point at this activity's views until
	 * the next onCreate replaces them.
	 */
	private static  EditText cardate,carname;
	private Button button;
	private String userid;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_my_car_info);
		context = this;
	
		// These extras prefill the fields; getStringExtra returns null for any extra that is
		// absent.
		String mycartype =getIntent().getStringExtra("mycartype");
		String mycardate = getIntent().getStringExtra("mycardate");
		String mycarspeed = getIntent().getStringExtra("mycarspeed");
		
		SharedPreferences prefs = ApplicationEnvironment.getInstance().getPreferences();
		userid = prefs.getString("user_id", "");
		
		initView(mycartype,mycardate,mycarspeed);
		initEvent();
	}
	private void initEvent(){
		cardate.setOnTouchListener(onTouch);
		carname.setOnTouchListener(onTouch);
		button.setOnClickListener(listener);
	}
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.commitcar:
				oNCommitCar();
				break;
			default:
				break;
			}
		}
	};
	private void oNCommitCar(){
		// With no network, nothing is read or sent.
		if (!ApplicationEnvironment.getInstance().checkNetworkAvailable()) {
			return;
		}else{
			mycarname = carname.getText().toString();
			mycardate = cardate.getText().toString();
			mycarspeed = carspeed.getText().toString();
			
			if (checkValue(mycarname,mycardate,mycarspeed)) {
				// The field shows the model picked (or typed), so that is what is split.
				description = mycarname;
				
				// For "A B C", brand is A, category is B and model is C; a missing part is sent empty.
				String[] strs = Arrays.copyOf(description.split(" "), 3);
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("act", "insert_usercar");
				map.put("userid",userid);
				// With more than three words the extra words are dropped. With fewer,
				// Arrays.copyOf pads the array with null, so "A B" sends null as car_model.
				map.put("car_brand", strs[0]);
				map.put("car_category", strs[1]);
				map.put("car_model", strs[2]);
				map.put("time", mycardate);
				map.put("distance", mycarspeed);
				
				HashMap<String, Object> mapend2 = new HashMap<String, Object>();
				mapend2.put("methodName", "carinfo_app.php");
				mapend2.put("paramName", map);

				LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());
					
				new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(null, new LKHttpRequestQueueDone() {
							@Override
							public void onComplete() {
								super.onComplete();
							}
						});

			}
		}
	}
	/**
	 * Stops at the first failing check and shows its message. Mileage passes only with 1 to 5
	 * characters, so "12345" is accepted while "" and "123456" are rejected. Only the length is
	 * checked, not whether the characters are digits.
	 */
	private Boolean checkValue(String mycarname,String mycardate,String mycarspeed){
		Boolean judge = true;
		if (mycarname.length() == 0){
			showToast("请选择");
			judge = false;
		}else if(mycardate.length() == 0){
			showToast("请选择你的上牌时间");
			judge = false;
		}else if(mycarspeed.length()!=0 && mycarspeed.length()<6){
			judge = true;
		}else{
			showToast("行驶里程数必须大于0并且小于6位数字");
			judge = false;
		}
		return judge;
	}
	private LKAsyncHttpResponseHandler getPHandler(){
		return new LKAsyncHttpResponseHandler(){
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				JSONObject jobj;
				try {
					jobj = new JSONObject(json);
					// is_error "0" closes the screen. Any other value keeps the input on screen so
					// it can be sent again.
					if(jobj.getString("is_error").equals("0")){
						finish();
					}else{
						Toast.makeText(context, "提交车辆信息失败，请重新提交", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		};
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initView(String mycartype,String mycardate,String mycarspeed){
		carname = (EditText) findViewById(R.id.carnameId);
		cardate = (EditText) findViewById(R.id.cardate);
		carspeed = (EditText) findViewById(R.id.carspeed);
		
		button = (Button) findViewById(R.id.commitcar);
		
		carname.setText(mycartype);
		cardate.setText(mycardate);
		carspeed.setText(mycarspeed);
	}

	private OnTouchListener onTouch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Pickers open only on ACTION_UP, so one tap starts one screen instead of one per
			// touch event.
			int action = event.getAction();
			switch (v.getId()) {
			case R.id.carnameId:
				if (action == MotionEvent.ACTION_UP) {
					Intent i = new Intent(context, LZGCityListActivity.class);
					Bundle bundle = new Bundle();
					// The model picker gets CAR under what1, the carlist marker and this screen's
					// name under from.
					bundle.putInt("what1", CAR);
					bundle.putString("car", "carlist");
					bundle.putString("from", "CommitCarInfo");
					//    用Bundle携带数据
					i.putExtras(bundle); 
					context.startActivity(i);
				}
				break;
			case R.id.cardate:
				if (action == MotionEvent.ACTION_UP) {
					Intent i = new Intent(context, VDateSelector.class);
					Bundle bundle = new Bundle();
					// The date picker gets BIRTHDAY under what, the key handler2 switches on for
					// dates.
					bundle.putInt("what", BIRTHDAY);
					bundle.putString("birthDay", "birthDayOrRegister");
					//    用Bundle携带数据
					i.putExtras(bundle); 
					context.startActivity(i);
				}
				break;
			default:
				break;
			}
			// Returning false lets the EditText still handle the touch as usual.
			return false;
		}
	};
	/**
	 * The model last picked or submitted; handler2 sets it and the field from the picker's answer.
	 */
	private static String description; // 汽车型号字符串
	/**
	 * Fills the fields from the message data: BIRTHDAY sets the date from date, and CAR stores
	 * description and shows it in the model field. Other codes are ignored.
	 */
	public static Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BIRTHDAY:
				Bundle bundle = msg.getData();
				cardate.setText(bundle.getString("date"));
				break;
			case CAR:
				description = msg.getData().getString("description");
				carname.setText(description);
				break;
			default:
				break;
			}
		}
	};
}
