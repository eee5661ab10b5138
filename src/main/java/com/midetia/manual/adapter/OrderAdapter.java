/*
 * Maps each OderRule to its order_name; NameListAdapter supplies the counting, lookup and row
 * views for the spinner.
 */
package com.midetia.manual.adapter;

import android.content.Context;

import com.midetia.manual.model.OderRule;

import java.util.List;

/** Spinner adapter over the sort rules (the sort spinners): each row shows the name. */
public class OrderAdapter extends NameListAdapter<OderRule> {

	public OrderAdapter(Context context, List<OderRule> list) {
		super(context, list);
	}

	@Override
	protected String getName(OderRule item) {
		return item.getOrder_name();
	}
}
