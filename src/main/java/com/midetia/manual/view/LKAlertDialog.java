/*
 * Works like a builder: the title, message, button texts and listeners are kept in fields, and
 * create_2 inflates the layout and copies them onto it. Changes made to these after create_2 do
 * not appear.
 */
package com.midetia.manual.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midetia.manual.util.ActivityUtil;
import com.tongkang.lzg4android.R;

/**
 * The app's alert, built like LKAlertGameDialog: the setters store values and create_2 builds it.
 * A screen inside an ActivityGroup has no window of its own, so the dialog opens on its group.
 */
public class LKAlertDialog extends Dialog {

	private Context context;
	private String title;
	private String message;
	private OnClickListener positiveButtonClickListener;
	private OnClickListener negativeButtonClickListener;
	private String positiveButtonText;
	private String negativeButtonText;
	/**
	 * Defaults to true; the field is kept so create_2 can apply it again once the content is set.
	 */
	private boolean cancelable = true;

	public LKAlertDialog(Context context) {
		// The window and the layout inflation both use the context from getWindowContext, so they
		// share the same activity.
		super(ActivityUtil.getWindowContext(context), R.style.Dialog);
		this.context = ActivityUtil.getWindowContext(context);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		super.setCancelable(cancelable);
	}

	/**
	 * Returns this for chaining. A null text hides the button in create_2, and a null listener
	 * makes a click simply dismiss the dialog.
	 */
	public LKAlertDialog setPositiveButton(String positiveButton, final OnClickListener listener) {
		this.positiveButtonText = positiveButton;
		this.positiveButtonClickListener = listener;
		return this;
	}

	public LKAlertDialog setNegativeButton(String negativeButton, final OnClickListener listener) {
		this.negativeButtonText = negativeButton;
		this.negativeButtonClickListener = listener;
		return this;
	}

	/**
	 * Inflates a fresh layout on every call, so call it once per dialog. A button without text is
	 * hidden; the listener gets this dialog and must dismiss it itself.
	 */
	public LKAlertDialog create_2() {
		// With a null parent, the layout params come from the setContentView call below, not from
		// a root view.
		View layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_layout, null);
		((TextView) layout.findViewById(R.id.title)).setText(title);
		((TextView) layout.findViewById(R.id.message)).setText(message);
		bindButton((TextView) layout.findViewById(R.id.positiveButton), positiveButtonText,
				positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
		bindButton((TextView) layout.findViewById(R.id.negativeButton), negativeButtonText,
				negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
		this.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.setCancelable(cancelable);
		return this;
	}

	private void bindButton(TextView button, String text, final OnClickListener listener, final int which) {
		// Only null hides the button; an empty string still shows an empty button.
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve both
					// buttons and tell them apart.
					listener.onClick(LKAlertDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
	}
}
