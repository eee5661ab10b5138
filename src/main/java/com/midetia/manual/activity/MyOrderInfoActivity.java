/*
 * Shows the "my orders" screen: a title bar and a content container that callers fill through
 * addCurrentView. onCreate reads the stored user id, finds the container and sends one request to
 * category_app.php carrying only user_id. The reply is printed to standard output and builds no
 * view.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.tongkang.lzg4android.R;

import java.util.HashMap;

public class MyOrderInfoActivity extends AbsSubActivity {
	private TextView textView;
	private Button button;
	private Button payButton;
	private Button unpayButton;
	public LinearLayout ll_content;
	private LayoutInflater inflater;
	private boolean flag;
	public String userid;
	private Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorderinfo_activity);
		
		initTitlebar("我的订单", false, false, true);
		// init must come first, because initView builds its inflater from the context that init
		// stores.
		init();
		initView();
		refresh();
		
	}

	/**
	 * Unlike the order requests, the parameters hold no act key, only user_id, which is "" when
	 * none is stored.
	 */
	private void refresh() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", userid);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "category_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 =new LKHttpRequest(mapend2, getLoginHandler());
	    LKHttpRequestQueue queue = new LKHttpRequestQueue();
	    queue.addHttpRequest(req1).executeQueue("正在查询数据...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();

					}
		
				});
	}
	/**
	 * The handler only prints the raw reply and changes no state.
	 */
	private LKAsyncHttpResponseHandler getLoginHandler() {
		 return  new LKAsyncHttpResponseHandler() {
	         
	        @Override
	        public void successAction(Object obj) {
	            String json = (String) obj;  
	            System.out.println(json);    
	          
	        }
	        
	    };
	
		
	}
	
	
	/**
	 * Clears the container before adding, so after each call the given view is its only child.
	 */
	public void addCurrentView(View view) {
		if (ll_content != null) {
			ll_content.removeAllViews();
		}
		ll_content.addView(view);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		context = this;
		SharedPreferences preferences = ApplicationEnvironment.getInstance().getPreferences();
		// Falls back to "" when no user id is stored.
		userid = preferences.getString("user_id", "");
	
	}
	private void initView() {
		inflater=LayoutInflater.from(context);
	    ll_content = (LinearLayout) findViewById(R.id.ll_content);
	}
	
	
}
