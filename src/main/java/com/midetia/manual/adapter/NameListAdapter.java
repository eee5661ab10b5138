/*
 * Shared base of the name spinners. A subclass supplies only getName, and this class inflates
 * single_text_row, recycles rows and builds the drop-down list with the same code. Item ids are
 * positions unless a subclass overrides getItemId.
 */
package com.midetia.manual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tongkang.lzg4android.R;

import java.util.List;

/**
 * A spinner's adapter over a list of models: each row, and each drop-down row, shows the model's
 * name. The list is held, not copied, so changes show once the adapter is notified.
 */
public abstract class NameListAdapter<T> extends BaseAdapter {
	protected final List<T> list;
	private final LayoutInflater inflater;

	protected NameListAdapter(Context context, List<T> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/** The name a row shows for the model. */
	protected abstract String getName(T item);

	public int getCount() {
		return list.size();
	}

	public T getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.single_text_row, parent, false);
		}
		((TextView) convertView).setText(getName(list.get(position)));
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down rows are built the same way, so the open list looks like the closed spinner.
		return getView(position, convertView, parent);
	}
}
