/*
 * An expandable list created in code with a given adapter and child-click listener, expanding
 * every group at construction when asked. collapseAll and expandAll loop over the adapter's
 * current group count. mExpand only records a flag, and setExpand changes no group state.
 */
package com.midetia.manual.view;

import android.content.Context;
import android.widget.ExpandableListView;

import com.midetia.manual.activity.VExpandAdapter;

public class VExpandableListView<GT, CT> extends ExpandableListView {

	private VExpandAdapter<GT, CT> mAdapter;
	private boolean mExpand = true;
	private OnChildClickListener onChildClickListener;
		public VExpandableListView(Context context, VExpandAdapter<GT, CT> adapter,OnChildClickListener onChildClickListener, boolean expand) {
			super(context);
			this.mAdapter = adapter;
			this.mExpand = expand;
			setAdapter(adapter);
			setOnChildClickListener(onChildClickListener);
			if (expand) expandAll();
		}

	void collapseAll() {
		int groupCount = mAdapter.getGroupCount();
		for (int i = 0; i < groupCount; ++i) {
			this.collapseGroup(i);
		}
	}

	/**
	 * Groups added to the adapter later are not expanded until this runs again.
	 */
	void expandAll() {
		int groupCount = mAdapter.getGroupCount();
		for (int i = 0; i < groupCount; ++i) {
			this.expandGroup(i);
		}
	}

	/** Get the expand status of this list view */
	public boolean isExpand() {
		return mExpand;
	}

	/** Set the expand status of this list view */
	public void setExpand(boolean expand) {
		this.mExpand = expand;
	}
}
