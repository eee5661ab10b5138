/*
 * One-method callback; the picked ItemModel carries both its code and its name to the listener.
 */
package com.midetia.manual.util;

import com.midetia.manual.model.ItemModel;

/** Told which item of a popup menu (CategoryMenuHelper) was picked. */
public interface OnMenuClick {
	void onPopupMenuClick(ItemModel item);
}
