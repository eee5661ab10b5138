package com.midetia.manual.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that lists an adapter's rows; CarIndexExActivity names it only as the type of a
 * field it never sets.
 */
public class MyLinearLayoutForListAdapter extends LinearLayout {

	public MyLinearLayoutForListAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
