/*
 * A callback that is handed the position of the view that became current.
 */
package com.midetia.manual.activity;

public interface OnViewChangeListener {

	void onViewChange(int position);
}
