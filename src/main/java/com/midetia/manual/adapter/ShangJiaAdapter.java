/*
 * Maps each ShangJiaModel to its name; NameListAdapter supplies the counting, lookup and row views
 * for the seller spinner.
 */
package com.midetia.manual.adapter;

import android.content.Context;

import com.midetia.manual.model.ShangJiaModel;

import java.util.List;

/** Spinner adapter over the sellers of a trade area (the seller spinner): each row shows the name. */
public class ShangJiaAdapter extends NameListAdapter<ShangJiaModel> {

	public ShangJiaAdapter(Context context, List<ShangJiaModel> list) {
		super(context, list);
	}

	@Override
	protected String getName(ShangJiaModel item) {
		return item.getName();
	}
}
