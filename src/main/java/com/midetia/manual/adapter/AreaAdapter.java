package com.midetia.manual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.city.list.main.CityModel;
import com.tongkang.lzg4android.R;

import java.util.List;

/**
 * Spinner adapter over the regions of a city (the region spinners): each row, and each drop-down row, shows the name. The list is
 * held, not copied, so changes show once the adapter is notified.
 */
public class AreaAdapter extends BaseAdapter {
	private List<CityModel> list;
	private LayoutInflater inflater;

	public AreaAdapter(Context context, List<CityModel> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public CityModel getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.single_text_row, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getRegion_name());
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
