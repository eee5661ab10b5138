/*
 * Static view helpers. One walks an activity's parent chain up to the outermost activity; the
 * other gives a list a centred placeholder text that shows while the list has no rows.
 */
package com.midetia.manual.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

public class ActivityUtil {

	/**
	 * The activity whose window a dialog can open on: a screen inside an ActivityGroup has none of
	 * its own, so its group (the outermost parent) is taken.
	 */
	public static Context getWindowContext(Context context) {
		// Climbs until it reaches an activity with no parent; a context that is not an Activity,
		// such as the application, comes back unchanged.
		while (context instanceof Activity && ((Activity) context).getParent() != null) {
			context = ((Activity) context).getParent();
		}
		return context;
	}

	/** Shows "暂无数据" in the list's place while it has no rows. */
	public static void setEmptyView(ListView listView) {
		// Returns early, so repeated calls never add a second placeholder.
		if (listView.getEmptyView() != null) {
			return;
		}
		TextView emptyView = new TextView(listView.getContext());
		emptyView.setText("暂无数据");
		emptyView.setGravity(Gravity.CENTER);
		// The placeholder goes into the list's parent, which must already exist and be a
		// ViewGroup, or the cast fails.
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
	}
}
