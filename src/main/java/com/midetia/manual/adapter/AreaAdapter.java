/*
 * Maps each CityModel to its region_name; NameListAdapter supplies the counting, lookup and row
 * views for the spinner.
 */
package com.midetia.manual.adapter;

import android.content.Context;

import com.city.list.main.CityModel;

import java.util.List;

/** Spinner adapter over the regions of a city (the region spinners): each row shows the name. */
public class AreaAdapter extends NameListAdapter<CityModel> {

	public AreaAdapter(Context context, List<CityModel> list) {
		super(context, list);
	}

	@Override
	protected String getName(CityModel item) {
		return item.getRegion_name();
	}
}
