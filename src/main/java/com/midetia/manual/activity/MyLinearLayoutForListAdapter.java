/*
 * A LinearLayout subclass that adds nothing; its two-argument constructor is the one used when it
 * is inflated from XML.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout, the type of CarIndexExActivity's mLinearLayout field. */
public class MyLinearLayoutForListAdapter extends LinearLayout {

	public MyLinearLayoutForListAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
