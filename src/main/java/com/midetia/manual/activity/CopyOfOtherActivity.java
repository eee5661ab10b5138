/*
 * Reads the arg0 and arg1 query parameters from the data URI that launched it and shows them
 * together in a toast.
 */
package com.midetia.manual.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.tongkang.lzg4android.R;

public class CopyOfOtherActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other);

		// The launching intent must carry a data URI, since the result is used without a null
		// check.
		Uri uri = getIntent().getData();
	    String test1 =  uri.getQueryParameter("arg0");
	    String test2 =  uri.getQueryParameter("arg1");
	    
	    Toast.makeText(getApplicationContext(), test1+"asdfs"+test2, Toast.LENGTH_SHORT).show();
	}
}
