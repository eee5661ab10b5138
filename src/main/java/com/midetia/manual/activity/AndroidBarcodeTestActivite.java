/*
 * Makes an AndroidBarcodeView, built for a fixed digit string, the whole content view.
 */
package com.midetia.manual.activity;

import android.app.Activity;
import android.os.Bundle;

public class AndroidBarcodeTestActivite extends Activity{
	  @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	 
	        String url="111111111111";
	        AndroidBarcodeView qrView = new AndroidBarcodeView(this,url);
	 
	        setContentView(qrView);
	    }

}
