/*
 * Shows a remote about page in a WebView with JavaScript enabled. The back image closes the
 * activity, while the hardware back key first walks back through the page history.
 */
package com.midetia.manual.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.tongkang.lzg4android.R;

public class AboutMine extends BaseActivity {

	private WebView myWebView;

	private ImageView imageback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_mine);
		myWebView = (WebView) findViewById(R.id.aboutview);

		myWebView.getSettings().setJavaScriptEnabled(true);
		imageback=(ImageView)findViewById(R.id.backabout);

		myWebView.loadUrl("http://apk.example/about/about.html");
		myWebView.setWebViewClient(new MyWebViewClient());
		//监听点击事件
		imageback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key so the activity stays open while the WebView still has
		// earlier pages. Once that history is empty, the default back handling finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
			myWebView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public class MyWebViewClient extends WebViewClient {

		public boolean shouldOverviewUrlLoading(WebView view, String url) {
			Log.e("message", url);
			view.loadUrl(url);
			Log.e("message1", "这个方法允许了");
			return true;
		}
	}
}
