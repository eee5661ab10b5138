/*
 * Shows the web page for one Exercise in a WebView and lets that page open the SMS composer.
 * onCreate takes the Exercise from the intent extras and builds the page address from its act, its
 * activity_id and the stored user_id. It then loads the page with JavaScript on. The activity
 * registers itself as the JavaScript object wst, so page script can call startFunction with a
 * phone number.
 */
package com.midetia.manual.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.model.Exercise;
import com.tongkang.lzg4android.R;

public class ExerciseActivity extends BaseActivity {
	
	private Context context;
	private WebView contentWebView =null;
	private ImageView imageback;
	private String user_id;
	private String activity_id;
	private Exercise exercise;
	private String url;
	private Button button;
	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_exercise);	
		context=this;
		user_id=ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
	    Bundle bundle=this.getIntent().getExtras();
	    // Requires an Exercise under the key exercise in the launching intent's extras.
	    exercise= (Exercise)bundle.getSerializable("exercise");
	    url=ApplicationEnvironment.getInstance().resolveUrl("http://www.shop.example/description_app.php?act="
	    		+exercise.getAct()+"&user_id="+user_id+
	    		"&activity_id="+exercise.getActivity_id());
		
		contentWebView = (WebView) findViewById(R.id.webview);
		contentWebView.getSettings().setJavaScriptEnabled(true);  
		   Log.e("url", url);
		contentWebView.loadUrl(url);
		imageback=(ImageView)findViewById(R.id.backexercise);
		// Before Android 4.2 the page could reach every method of this object, by reflection too.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Only methods marked @JavascriptInterface, here startFunction, are callable from the
			// page, as wst.startFunction(number).
			contentWebView.addJavascriptInterface(this, "wst");
		}
		// With a WebViewClient installed, links the page follows load inside this WebView instead
		// of going to a browser app.
		contentWebView.setWebViewClient(new MyWebViewClient());
		
		
		
		imageback.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
		
	}
	
       //打开发短信函数
		@JavascriptInterface
		public void startFunction(String phoneNum){
			String phone = phoneNum;
			   Log.e("id", phone);
			    // An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the number,
			    // with sms_body filled in; the user still has to send it.
			    Uri smsToUri = Uri.parse("smsto:"+phone);  
			    String smsBody="我给你推荐了一款去洗车软件，注册即可获得2元红包,下载地址www.app.example";  
			    Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);  
			    intent.putExtra("sms_body", smsBody);  
			    startActivity(intent);   	
		}
	


	public class MyWebViewClient extends WebViewClient{
		/**
		 * Loads url into the same view and returns true, telling the caller the load is already
		 * handled.
		 */
		public boolean shouldOverviewUrlLoading(WebView view,String url){
			
			Log.e("message", url);
			view.loadUrl(url);
			Log.e("message1", "这个方法允许了");
			return true;
		}
	
	}
	

}
