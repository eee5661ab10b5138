/*
 * Maps each CarService to its cat_name; NameListAdapter supplies the counting, lookup and row
 * views for the spinner.
 */
package com.midetia.manual.adapter;

import android.content.Context;

import com.midetia.manual.model.CarService;

import java.util.List;

/** Spinner adapter over the car service categories (the service spinner): each row shows the name. */
public class CarserviceAdapter extends NameListAdapter<CarService> {

	public CarserviceAdapter(Context context, List<CarService> list) {
		super(context, list);
	}

	@Override
	protected String getName(CarService item) {
		return item.getCat_name();
	}
}
