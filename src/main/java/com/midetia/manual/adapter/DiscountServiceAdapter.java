package com.midetia.manual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midetia.manual.model.DiscountService;
import com.tongkang.lzg4android.R;

import java.util.List;

/**
 * Spinner adapter over the discount categories (the category spinner): each row, and each drop-down row, shows the name. The list is
 * held, not copied, so changes show once the adapter is notified.
 */
public class DiscountServiceAdapter extends BaseAdapter {
	private List<DiscountService> list;
	private LayoutInflater inflater;

	public DiscountServiceAdapter(Context context, List<DiscountService> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public DiscountService getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.single_text_row, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getCategoryname());
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
