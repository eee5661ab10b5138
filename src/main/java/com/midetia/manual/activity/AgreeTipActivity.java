/*
 * Shows a bundled tip page chosen by the "file" extra. The name goes between the cartip asset
 * folder and an ".htm" suffix, so "a" loads cartip/a.htm.
 */
package com.midetia.manual.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.tongkang.lzg4android.R;

public class AgreeTipActivity extends Activity {

	WebView myWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tip_ment);
		Intent intent = getIntent();
		// With no "file" extra this is null, and the concatenated path ends in "null.htm".
		String filename = intent.getStringExtra("file");
		myWebView = (WebView) findViewById(R.id.webview_ll);
		myWebView.loadUrl("file:///android_asset/cartip/" + filename + ".htm");
	}

}
