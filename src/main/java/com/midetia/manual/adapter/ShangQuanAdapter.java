package com.midetia.manual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midetia.manual.model.ShangQuanModel;
import com.tongkang.lzg4android.R;

import java.util.List;

/**
 * Spinner adapter over the trade areas of a district (the trade area spinner): each row, and each drop-down row, shows the name. The list is
 * held, not copied, so changes show once the adapter is notified.
 */
public class ShangQuanAdapter extends BaseAdapter {
	private List<ShangQuanModel> list;
	private LayoutInflater inflater;

	public ShangQuanAdapter(Context context, List<ShangQuanModel> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public ShangQuanModel getItem(int position) {
		return list.get(position);
	}

	/**
	 * Each district's load makes new models, so an area of a newly picked district counts as a new
	 * selection even at the same place, and the screen's listener refills the sellers.
	 */
	public long getItemId(int position) {
		return System.identityHashCode(list.get(position));
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.single_text_row, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
