/*
 * Gives a screen a title bar whose home, refresh and back buttons each show or hide on request and
 * route to overridable actions. It also keeps such a screen from finishing while it is a child.
 * initTitlebar must run after setContentView, with a layout that has all four title bar views.
 */
package com.midetia.manual.activity;

import android.view.View;
import android.widget.TextView;

import com.tongkang.lzg4android.R;

/**
 * A screen that runs as a tab's child inside an AbsActivityGroup (and also works on its own). Its
 * layout may include the titlebar, which initTitlebar fills.
 */
public class AbsSubActivity extends BaseActivity {
	/**
	 * Stays null unless setRequestSubActivity is called.
	 */
	protected AbsSubActivity requestSubActivity;

	/** The screen that opened this one through AbsActivityGroup.launchNewActivityForResult. */
	public void setRequestSubActivity(AbsSubActivity requestSubActivity) {
		this.requestSubActivity = requestSubActivity;
	}

	protected void initTitlebar(String title, boolean showHome, boolean showRefresh, boolean showBack) {
		((TextView) findViewById(R.id.titlebar_title)).setText(title);
		initTitlebarButton(R.id.titlebar_home, showHome);
		initTitlebarButton(R.id.titlebar_refresh, showRefresh);
		initTitlebarButton(R.id.titlebar_back, showBack);
	}

	private void initTitlebarButton(final int id, boolean show) {
		View button = findViewById(id);
		button.setVisibility(show ? View.VISIBLE : View.GONE);
		// One listener serves all three buttons and dispatches on the captured id; any id besides
		// home and refresh goes to backAction.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (id == R.id.titlebar_home) {
					homeAction();
				} else if (id == R.id.titlebar_refresh) {
					refreshAction();
				} else {
					backAction();
				}
			}
		});
	}

	protected void homeAction() {
		finish();
	}

	/** Screens that can reload what they show override this. */
	protected void refreshAction() {
	}

	public void backAction() {
		finish();
	}

	/**
	 * In a tab of an ActivityGroup, finishing would close the whole group (the parent's
	 * finishFromChild), so a screen shown there stays in its tab.
	 */
	@Override
	public void finish() {
		// While isChild is true, the default homeAction and backAction do nothing.
		if (!isChild()) {
			super.finish();
		}
	}
}
