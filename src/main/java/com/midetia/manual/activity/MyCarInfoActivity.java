/*
 * Shows the signed-in user's car model, date and distance as returned by the server. Each time the
 * screen resumes, refreshPData sends a show_info request for the stored user id, and the handler
 * from getPHandler fills the three text views from the reply. When the server reports an error,
 * the handler opens CommitCarInfo once, passing the texts currently on screen. The update label
 * opens the same form at any time, and returning from it triggers another reload through onResume.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.tongkang.lzg4android.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarInfoActivity extends BaseActivity{
	private TextView mycartype;
	private TextView mycardate;
	private TextView mycarspeed;
	private TextView updatecarinfo;
	
	private Context context;
	private String userid;
	/**
	 * The last values parsed from a reply, kept between reloads so a later reply with an empty
	 * car_info array leaves them unchanged (null if no reply has set them yet).
	 */
	private String distance;
	private String times;
	private String brand_name;
	private String category_name;
	private String model_name;
	/** The entry form opens by itself once, so a user who backs out of it can leave. */
	private boolean formOpened;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.show_car_info);
		context = this;
		SharedPreferences sp = ApplicationEnvironment.getInstance().getPreferences();
		// An empty string is used when no user id is stored, and it is sent to the server
		// unchanged.
		userid = sp.getString("user_id", "");
		initView();
	}
	/**
	 * Wraps the request fields in a second map under paramName, with the server script named under
	 * methodName.
	 */
	private void refreshPData() {
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("userid", userid);
		request.put("act", "show_info");
		HashMap<String, Object> valuePairs = new HashMap<String, Object>();
		valuePairs.put("methodName", "carinfo_app.php");
		valuePairs.put("paramName", request);
		LKHttpRequest req = new LKHttpRequest(valuePairs, getPHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req).executeQueue(null, new LKHttpRequestQueueDone() {
					public void onComplete() {
						super.onComplete();
					}
				});
	}
	private LKAsyncHttpResponseHandler getPHandler() {
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.e("message", json);
				try {
					JSONObject object = new JSONObject(json);
					String error = object.getString("is_error");
					// Only the string "0" counts as success. Any other value opens the entry form,
					// the first time only.
					// A missing key throws JSONException, which is caught, and the screen is left
					// as it was.
					if(error.equals("0")){
						
						JSONArray jsonArray = object.getJSONArray("car_info");
						// Each element overwrites the same fields, so only the last entry in the
						// array is shown; for example, with two cars the second car's values win.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							
							brand_name = jsonObject.getString("brand_name");
							category_name = jsonObject.getString("category_name");
							model_name = jsonObject.getString("model_name");
							times = jsonObject.getString("times");
							distance = jsonObject.getString("distance");
						}
						// Joins the three parts with single spaces, for example brand "A",
						// category "B" and model "C" show as "A B C".
						mycartype.setText(brand_name+" "+category_name+" "+model_name);
						mycardate.setText(times);
						mycarspeed.setText(distance);
				        
					}else if(!formOpened){
						formOpened = true;
						// No car info on the server yet: open the entry form
						Intent intent = new Intent(context,CommitCarInfo.class);
						// The extras carry whatever the views show at this moment, which on a
						// first load is still the layout's initial text.
						intent.putExtra("mycartype", mycartype.getText());
						intent.putExtra("mycardate", mycardate.getText());
						intent.putExtra("mycarspeed", mycarspeed.getText());
		      	        startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}    	           

			}

		};
	}
	@Override
	protected void onResume() {
		// Runs after onCreate and again on every return from CommitCarInfo, so saved changes
		// appear without any extra call.
		super.onResume();
		refreshPData();
	}
	  
	private void initView() {
		mycartype = (TextView) this.findViewById(R.id.mycartype);
		mycardate = (TextView) this.findViewById(R.id.mycardate);
		mycarspeed = (TextView) this.findViewById(R.id.mycarspeed);
		updatecarinfo = (TextView) this.findViewById(R.id.updatecarinfo);
		// Unlike the automatic opening in the handler, this tap ignores formOpened and opens the
		// form every time.
		updatecarinfo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CommitCarInfo.class);
				intent.putExtra("mycartype", mycartype.getText());
				intent.putExtra("mycardate", mycardate.getText());
				intent.putExtra("mycarspeed", mycarspeed.getText());
      	        startActivity(intent);
			}
        	
        });
	}
}
