/*
 * Loads Constants.targetUrl into a JavaScript-enabled WebView on create, and lets both the
 * on-screen back and the back key walk the page history first.
 */
package com.midetia.manual.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.midetia.manual.client.Constants;
import com.tongkang.lzg4android.R;

/**
 * 活动: the shop's activity page in a WebView. It is a tab of MainActivityGroup and is also
 * started on its own when the server says an activity is open.
 */
public class HelloWebView extends BaseActivity {

	private WebView webView;
	private TextView back;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hello_web);
		webView = (WebView) findViewById(R.id.hello_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		// The page loads from the start on each create; history does not carry over between
		// instances of the screen.
		webView.loadUrl(Constants.targetUrl);

		back = (TextView) findViewById(R.id.hello_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As a tab the screen stays; it only steps back through the pages.
				if (webView.canGoBack()) {
					webView.goBack();
				} else if (getParent() == null) {
					// getParent is null only when the screen is not a child of an ActivityGroup,
					// so only a screen started on its own closes here.
					finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed while there is history; at the first page it falls through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
