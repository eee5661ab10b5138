/*
 * Maps each DiscountService to its categoryname; NameListAdapter supplies the counting, lookup and
 * row views for the spinner.
 */
package com.midetia.manual.adapter;

import android.content.Context;

import com.midetia.manual.model.DiscountService;

import java.util.List;

/** Spinner adapter over the discount categories (the category spinner): each row shows the name. */
public class DiscountServiceAdapter extends NameListAdapter<DiscountService> {

	public DiscountServiceAdapter(Context context, List<DiscountService> list) {
		super(context, list);
	}

	@Override
	protected String getName(DiscountService item) {
		return item.getCategoryname();
	}
}
