/*
 * A bridge object for JavaScript in a web view. Calling startActivityProductShow opens
 * LZGProductShowAnotherActivity with the id under the productid extra; showToast does nothing.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

public class TheJavascriptInterface {

	Context mContext;

	/** Instantiate the interface and set the context */
	TheJavascriptInterface(Context c) {
		mContext = c;
	}

	/** Called from the web page; does nothing */
	@JavascriptInterface
	public void showToast(String toast) {

	}

	@JavascriptInterface
	public void startActivityProductShow(String productId) {

		Intent intent = new Intent(mContext, LZGProductShowAnotherActivity.class);
		intent.putExtra("productid", productId);
		mContext.startActivity(intent);

	}
}
