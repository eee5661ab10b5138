/*
 * Builds the rebate page's address from the intent and the stored user id, loads it in a
 * JavaScript-enabled WebView that keeps links in-app, and lets the back key walk the page history
 * before leaving.
 */
package com.midetia.manual.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

/**
 * The rebate goods' page at "fl_url". The user and the goods ("goods_id") go with it, so the page
 * can credit the rebate to the user who is logged in.
 */
public class LZGProductDetailWebView extends BaseActivity {

	private WebView webView;
	private TextView back;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail_web);
		// fl_url must not be null, since contains is called on it below.
		String fl_url = getIntent().getStringExtra("fl_url");
		String goods_id = getIntent().getStringExtra("goods_id");
		String userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");

		webView = (WebView) findViewById(R.id.product_detail_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// The parameters are appended with & when fl_url already has a query and with ? when it
		// does not. For example, page.php becomes page.php?user_id=7&goods_id=3, and page.php?a=1
		// becomes page.php?a=1&user_id=7&goods_id=3. With no one logged in, user_id is empty.
		webView.loadUrl(fl_url + (fl_url.contains("?") ? "&" : "?") + "user_id=" + userid + "&goods_id=" + goods_id);

		back = (TextView) findViewById(R.id.product_detail_web_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen back closes the screen at once, even when there is page history.
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
