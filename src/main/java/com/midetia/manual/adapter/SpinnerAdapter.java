/*
 * Passes the context, row layout resource and text list straight to ArrayAdapter, which shows each
 * String's text in that row.
 */
package com.midetia.manual.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter over a list of texts, each row shown in the given row layout (a TextView); the
 * drop-down rows use the layout given to setDropDownViewResource.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

	public SpinnerAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
	}
}
