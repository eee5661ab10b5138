/*
 * Names each ShangQuanModel through the shared spinner base and overrides item ids so that they
 * follow the model object rather than its position.
 */
package com.midetia.manual.adapter;

import android.content.Context;

import com.midetia.manual.model.ShangQuanModel;

import java.util.List;

/** Spinner adapter over the trade areas of a district (the trade area spinner): each row shows the name. */
public class ShangQuanAdapter extends NameListAdapter<ShangQuanModel> {

	public ShangQuanAdapter(Context context, List<ShangQuanModel> list) {
		super(context, list);
	}

	@Override
	protected String getName(ShangQuanModel item) {
		return item.getName();
	}

	/**
	 * Each district's load makes new models, so an area of a newly picked district counts as a new
	 * selection even at the same place, and the screen's listener refills the sellers.
	 */
	@Override
	public long getItemId(int position) {
		// The hash depends on the object, not on its fields, so the same area loaded twice usually
		// gets two different ids.
		return System.identityHashCode(list.get(position));
	}
}
