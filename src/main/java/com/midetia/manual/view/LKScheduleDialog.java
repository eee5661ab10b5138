/*
 * Shows a modal progress box for a download. The setters only store the title and the negative
 * button's text and listener, create_2 inflates the layout and copies them in once, and setDetail
 * and setProgress then update the inflated views while the work runs. The order of calls matters:
 * setTitle and setNegativeButton take effect only if called before create_2, and setDetail or
 * setProgress before create_2 find their view fields still null.
 */
package com.midetia.manual.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midetia.manual.util.ActivityUtil;
import com.tongkang.lzg4android.R;

/**
 * A download's progress: its title, the detail (the file under way), a bar from 0 to 100 and a
 * button that cancels. Built like LKAlertDialog.
 */
public class LKScheduleDialog extends Dialog {

	private Context context;
	private String title;
	private OnClickListener negativeButtonClickListener;
	private String negativeButtonText;
	private TextView detailView;
	private ProgressBar progressBar;

	public LKScheduleDialog(Context context) {
		// The dialog and the context field get the same window context, so the layout inflated in
		// create_2 uses the context the dialog's window was built with.
		super(ActivityUtil.getWindowContext(context), R.style.Dialog);
		this.context = ActivityUtil.getWindowContext(context);
	}

	/**
	 * This overloads Dialog.setTitle with a String parameter rather than overriding it, so it does
	 * not touch the window title; the text reaches R.id.title only when create_2 copies it.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns this so calls can be chained into create_2.
	 */
	public LKScheduleDialog setNegativeButton(String negativeButton, final OnClickListener listener) {
		this.negativeButtonText = negativeButton;
		this.negativeButtonClickListener = listener;
		return this;
	}

	public LKScheduleDialog create_2() {
		View layout = LayoutInflater.from(context).inflate(R.layout.schedule_dialog_layout, null);
		((TextView) layout.findViewById(R.id.title)).setText(title);
		detailView = (TextView) layout.findViewById(R.id.message);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
		TextView button = (TextView) layout.findViewById(R.id.negativeButton);
		// With no text the button is hidden entirely, and a listener given with null text is never
		// attached.
		if (negativeButtonText == null) {
			button.setVisibility(View.GONE);
		} else {
			button.setText(negativeButtonText);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs, so a null listener still
					// closes it, and a listener sees a dialog that is already closing.
					dismiss();
					if (negativeButtonClickListener != null) {
						negativeButtonClickListener.onClick(LKScheduleDialog.this, DialogInterface.BUTTON_NEGATIVE);
					}
				}
			});
		}
		// The content fills the window's width but takes only the height the layout needs.
		this.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public void setDetail(String detail) {
		detailView.setText(detail);
	}

	public void setProgress(int progress) {
		// The value goes straight to the ProgressBar, which keeps it within 0 and its own maximum.
		progressBar.setProgress(progress);
	}
}
