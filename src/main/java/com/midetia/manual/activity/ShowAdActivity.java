/*
 * Shows one advertisement image fetched from the server and, after a ten-second countdown, reports
 * the viewed ad back to the server. onCreate reads user_id, builds the views and the timer, and
 * then getData sends act "get_url". Its handler stores ad_id, loads the image and starts
 * TimeCount. When the countdown ends, setData sends act "set_points" with that ad_id, and its
 * handler closes the screen after a toast. Tapping the image or the close button finishes earlier,
 * and onDestroy cancels the timer so no report is sent.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tongkang.lzg4android.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowAdActivity extends BaseActivity {
	
	private Context context;
	private ImageView ad_show;
	private Button ad_close;
	private String userid;

	private TextView countdown;
	private String imageUrl = "";
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;

	/**
	 * Filled by a successful get_url response and read by setData; the timer only starts after it
	 * has been set.
	 */
	private String ad_id = "";
	private TimeCount time;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_ad);
		init();
		initView();
		getData();
	}
	
	private void init() {
		context = this;
		// Empty string when no user_id is stored; it is sent unchanged in both requests.
		userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
	}
	
	private void initView() {
		
		// Placeholder images for loading, an empty URI and failure, memory caching, and 3-pixel
		// rounded corners.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub) // resource or drawable
		.showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
		.showImageOnFail(R.drawable.ic_stub) // resource or drawable
		.cacheInMemory(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(3))
		.build();
		
		ad_show = (ImageView) findViewById(R.id.ad_showid);
		countdown = (TextView) findViewById(R.id.ad_daojishi);
		ad_close = (Button) findViewById(R.id.ad_closebt);
		// 10000 ms in total with a tick every 1000 ms; it is created here but started only by
		// getPHandler after a successful response.
		time = new TimeCount(10000, 1000);// 构造CountDownTimer对象
		
		animateFirstListener = new AnimateFirstDisplayListener();
		
		ad_show.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ad_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	private void getData() {
		
		HashMap<String, Object> map = new HashMap<String, Object>();			
		// The request body is this act/user_id map wrapped under paramName, with app_ad.php as
		// methodName; setData builds the same shape.
		map.put("act", "get_url");
		map.put("user_id", userid);
		
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "app_ad.php");
		mapend2.put("paramName", map);

		// 获取LKHttpRequest对象
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());

		// 把请求加入到请求队列中
		// 执行请求队列

		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue("正在查询数据请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}
	
	private void setData() {
		
		HashMap<String, Object> map = new HashMap<String, Object>();			
		map.put("act", "set_points");
		map.put("user_id", userid);
		map.put("ad_id", ad_id);
		
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "app_ad.php");
		mapend2.put("paramName", map);

		// 获取LKHttpRequest对象
		LKHttpRequest req1 = new LKHttpRequest(mapend2, setPHandler());

		// 把请求加入到请求队列中
		// 执行请求队列

		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(null,
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}
	
	private LKAsyncHttpResponseHandler setPHandler(){
	    	LKAsyncHttpResponseHandler res=new LKAsyncHttpResponseHandler() {
				
				@Override
				public void successAction(Object obj) {
					// The response body arrives as a String; a missing is_err or err_msg key
					// throws JSONException, which is only logged.
					final String json = (String) obj;
					Log.i("json", json);
					try {
						JSONObject jobject = new JSONObject(json);
						// Both branches toast err_msg and then finish, but a JSONException skips
						// finish, so the screen stays open.
						if (jobject.getString("is_err").equals("0")) {
							Toast.makeText(context, jobject.getString("err_msg"), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, jobject.getString("err_msg"), Toast.LENGTH_SHORT).show();
						}
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
	      };
	      return res;
	    }
	 private LKAsyncHttpResponseHandler getPHandler(){
	    LKAsyncHttpResponseHandler res=new LKAsyncHttpResponseHandler() {
			
			@Override
			public void successAction(Object obj) {
				final String json = (String) obj;
				Log.i("json", json);
				try {
					JSONObject jobject = new JSONObject(json);
					// is_err is compared as text, with "0" meaning success. Any other value, or a
					// JSON error, leaves the timer stopped, so set_points is never sent.
					if (jobject.getString("is_err").equals("0")) {
						imageUrl = jobject.getString("ad_url");
						ad_id = jobject.getString("ad_id");
						// The load runs asynchronously, so the timer starts at once rather than
						// when the image finishes loading.
						imageLoader.displayImage("http://ad-images.example/" + imageUrl, ad_show, options, animateFirstListener);
						time.start();
					} else {
						Toast.makeText(context, jobject.getString("err_msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
      };
      return res;
    }

	private class postMessageRunner implements Runnable {

		@Override
		public void run() {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so a URI fades in only the first time it loads in the process; later displays of
		 * the same URI appear without animation.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap skips the animation and leaves the URI unrecorded, so a later
			// successful load still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	class TimeCount extends CountDownTimer {    
		public TimeCount(long millisInFuture, long countDownInterval) {    
		   super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔    
		}    
		@Override    
		public void onFinish() {//计时完毕时触发    
			// Reporting happens only when the full countdown elapses without the screen closing.
			setData();
			countdown.setClickable(true);    
		}    
		@Override    
		public void onTick(long millisUntilFinished){//计时过程显示    
			countdown.setClickable(false);    
			// Integer division truncates; for example, 9500 ms left shows 9 followed by the
			// literal suffix.
			countdown.setText(millisUntilFinished /1000+"秒");    
	    }    
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops onFinish, and with it the set_points request, from running after the
		// screen closes early.
		if(time!=null){
			time.cancel();    
        	time=null;
		}
	}

}
