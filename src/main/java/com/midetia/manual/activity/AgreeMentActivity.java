/*
 * Shows the bundled index.html from the app's assets in a WebView, without a title bar.
 */
package com.midetia.manual.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.tongkang.lzg4android.R;

public class AgreeMentActivity extends Activity {

	WebView myWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agree_ment);
		myWebView=(WebView)findViewById(R.id.webview_l);
		myWebView.loadUrl("file:///android_asset/index.html");
	}

}
