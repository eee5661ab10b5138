/*
 * Shows one promotional activity and lets the user redeem a bonus code for it. onCreate reads the
 * user id from shared preferences and fixes activity_id to "2". It then wires the views and
 * requests the activity detail from activity_app.php; that reply fills the description text and
 * starts SplashTask, which loads the detail image in the background. Tapping yzButton sends the
 * typed code and user id to common_app.php as check_bonus. On is_error "0" the returned result
 * goes to HaveBonusActivity as bonus_money and this screen closes; on "1" the server's err_msg is
 * toasted.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Exercise;
import com.midetia.manual.util.DownloadImgUtil;
import com.tongkang.lzg4android.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBonusActivity extends BaseActivity {
	private Context context;
	private EditText getEdit;
	private ImageView goback12; 
	private Button gohome2;
	private String userid;
	private ImageView yzButton;
	/**
	 * Holds the code last read from getEdit by the click listener; refreshPData sends whatever
	 * this holds, so the listener sets it before calling.
	 */
	String bonus_sn ="";
	private ImageView imageview;
	private TextView textview;
	private String activity_id;
	/**
	 * Set only when the activity_detail reply succeeds, so it stays null until then.
	 */
	private Exercise ex;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yzhongbao);
		context = this;
		// Falls back to an empty string when no user_id is saved, and check_bonus then sends that
		// empty id.
		SharedPreferences preferences = ApplicationEnvironment.getInstance().getPreferences();
		userid=preferences.getString("user_id", "");
		// The detail request always asks for activity 2; this value picks which activity's text
		// and image are shown.
		activity_id = "2";
		// initView must run first, because initEvent attaches to yzButton and the detail handler
		// writes into textview and imageview.
		initView();
		initEvent();
		getData();
	}
	private void initEvent() {
		yzButton.setOnClickListener(listener);
	}
	/**
	 * Wraps act and activity_id in a paramName map beside methodName; the queue shows the waiting
	 * text while it runs, and getAHandler parses the reply.
	 */
	private void getData() {
		HashMap<String,Object> map=new HashMap<String,Object>();
		map.put("act", "activity_detail");
		map.put("activity_id", activity_id);
		HashMap<String,Object> mapend2=new HashMap<String,Object>();
		mapend2.put("methodName", "activity_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getAHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req1);
		queue.executeQueue("正在查询请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}  
	private OnClickListener listener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yzButton:
				bonus_sn = getEdit.getText().toString();
				// Only an empty field blocks the request; input made only of spaces is sent as
				// typed.
				if(bonus_sn == null || bonus_sn.length() == 0 ||bonus_sn.equals("")){
					  Toast.makeText(context, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
				}else{
					refreshPData();
				}
			}
		}
	};
	/**
	 * Builds the check_bonus request from the current userid and bonus_sn; getHandler decides
	 * whether to move on or show an error.
	 */
	private void refreshPData() {
		HashMap<String,Object> map=new HashMap<String,Object>();
		map.put("act", "check_bonus");
		map.put("user_id", userid);
		map.put("bonus_sn", bonus_sn);
		HashMap<String,Object> mapend2=new HashMap<String,Object>();
		mapend2.put("methodName", "common_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req1);
		queue.executeQueue("正在查询请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}  
	/**
	 * 获取handler
	 */
	private LKAsyncHttpResponseHandler getHandler() {

		LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				JSONObject object = null;
				try {
					object = new JSONObject(json);
					// getString throws JSONException when is_error is absent, which the catch
					// below only logs; any value other than "0" or "1" does nothing.
					String is_error = object. getString("is_error");
					if(is_error.equals("0")){
						String result = object.getString("result");
						Intent intent = new Intent(GetBonusActivity.this,HaveBonusActivity.class);
						intent.putExtra("bonus_money", result);
						startActivity(intent);
						// Closing this screen means going back from HaveBonusActivity skips the
						// code entry.
						finish();
					}else if(is_error.equals("1")){
						String err_msg = object.getString("err_msg");
						Toast.makeText(context, err_msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		return handler;
	}
	
	/**
	 * 获取handler
	 */
	private LKAsyncHttpResponseHandler getAHandler() {

		LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				JSONObject object = null;
				try {
					object = new JSONObject(json);
					// This reply carries its flag under is_err rather than is_error.
					String is_error = object. getString("is_err");
					if(is_error.equals("0")){
						JSONObject jobj = object.getJSONObject("detail_info");
						ex = new Exercise();
						ex.setActivity_id(jobj.getString("activity_id"));
						ex.setAct_desc(jobj.getString("act_desc"));
						ex.setDetail_image_url(jobj.getString("detail_image_url"));
						// Each slash in act_desc starts a new line: "a/b" splits into ["a","b"],
						// builds "a\nb\n", and the trim below drops the final break to give
						// "a\nb".
						String [] arr = ex.getAct_desc().trim().split("/");
					    String str="";
					    for(int i=0;i<arr.length;i++){
					    	str+=arr[i]+"\n";
					    }
					    // The image download blocks, so it runs in SplashTask; the text below
					    // appears at once and the image later.
					    new SplashTask().execute("http://images.bonus-shop.example/" + ex.getDetail_image_url());
					    textview.setText(str.trim());
					} else if(is_error.equals("1")){
						Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		return handler;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Downloads bytes from the given URL on a background thread and shows them as a bitmap on the
	 * UI thread.
	 */
	class SplashTask extends AsyncTask<String, byte[], byte[]> {
		@Override
		protected byte[] doInBackground(String... params) {
			byte[] bytes=null;
			try {
				String url=params[0];
				
				bytes = DownloadImgUtil.changeImageToByte(url);
			} catch (Exception e) {
				e.printStackTrace();				
			}
			return bytes;
		}
 
		@Override
		protected void onPostExecute(byte[] result) {
			Bitmap bm = Bytes2Bimap(result);
			imageview.setImageBitmap(bm);
			
			// Stretches the image to the parent's width and lets its height follow the picture.
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) imageview
					.getLayoutParams();
			ll.width = LinearLayout.LayoutParams.MATCH_PARENT;
			ll.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			imageview.setLayoutParams(ll);
			
		}
	}
	private void initView() {
		getEdit = (EditText) findViewById(R.id.getEdit2);
		goback12 = (ImageView) findViewById(R.id.goback12);
		gohome2 = (Button) findViewById(R.id.gohome2);
		yzButton = (ImageView)findViewById(R.id.yzButton);
		imageview = (ImageView)findViewById(R.id.activty_bg);
		textview = (TextView) findViewById(R.id.activity_dec);
		// Opens MainActivityGroup and closes this screen.
		gohome2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GetBonusActivity.this, MainActivityGroup.class);
				startActivity(intent);
				finish();
			}
		});
		goback12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 将bytes[] 转化成 Bitmap位图，为空时使用应用图标
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0) {
			return BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		}
		// decodeByteArray returns null for bytes it cannot decode, which leaves the image view
		// empty.
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
