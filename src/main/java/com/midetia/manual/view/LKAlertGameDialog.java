/*
 * A compound view that inflates one layout into itself and keeps references to an icon, a label, a
 * badge image, a badge count and a frame. The field num, set through setNum, selects one of five
 * icon sets. setSelectedBackground and DefaultBackground swap the icon and frame background for
 * that index, so setNum must be called before either of them.
 */
package com.midetia.manual.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tongkang.lzg4android.R;

/**
 * A custom dialog. The setters only store values, and nothing is built until create_2 runs,
 * which shows them.
 */
@SuppressLint("Override") 
public class LKAlertGameDialog extends Dialog{

	private Context context;
	private String title;
	private String message;
	private OnClickListener positiveButtonClickListener;
	private OnClickListener neutralButtonClickListener;
	private OnClickListener negativeButtonClickListener;
	private String positiveButtonText;
	private String neutralButtonText;
	private String negativeButtonText;
	/**
	 * Nothing here assigns it, so it stays false and create_2 makes the dialog non-cancelable.
	 */
	private boolean cancelable;
	private View contentView;
	public LKAlertGameDialog(Context context) {
		super(context,R.style.Dialog);
		this.context = context;
	}

	public LKAlertGameDialog(Context context, int theme) {
		super(context,theme);
		this.context = context;
	}

	public void setMessage(String message){
		this.message = message;
	}
	/**
	 * For String arguments this overload replaces Dialog.setTitle(CharSequence): it only stores
	 * the text for the layout's title view and does not set the window title.
	 */
	public void setTitle(String title){
		this.title = title;
	}
	public LKAlertGameDialog setPositiveButton(int positiveButton,final OnClickListener listener){
		// context.getText returns a CharSequence, which is cast to String here.
		this.positiveButtonText = (String) context.getText(positiveButton);
		this.positiveButtonClickListener = listener;
		return this;
	}
	public LKAlertGameDialog setPositiveButton(String positiveButton,final OnClickListener listener){
		this.positiveButtonText = positiveButton;
		this.positiveButtonClickListener = listener;
		return this;
	}

	public LKAlertGameDialog setNegativeButton(int negativeButton,final OnClickListener listener){
		this.negativeButtonText = (String) context.getText(negativeButton);
		this.negativeButtonClickListener = listener;
		return this;
	}
	public LKAlertGameDialog setNegativeButton(String negativeButton,final OnClickListener listener){
		this.negativeButtonText = negativeButton;
		this.negativeButtonClickListener = listener;
		return this;
	}

	public LKAlertGameDialog setNeutralButton(int neutralButton,final OnClickListener listener){
		this.neutralButtonText = (String) context.getText(neutralButton);
		this.neutralButtonClickListener = listener;
		return this;
	}
	public LKAlertGameDialog setNeutralButton(String neutralButton,final OnClickListener listener){
		this.neutralButtonText = neutralButton;
		this.neutralButtonClickListener = listener;
		return this;
	}
	public LKAlertGameDialog create_2(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_game_dialog_layout,null);
		// Each stored text is shown in its view; a text left unset hides its view.
		String[] texts = { title, message, positiveButtonText, neutralButtonText, negativeButtonText };
		int[] ids = { R.id.title, R.id.message, R.id.positiveButtonText, R.id.neutralButtonText, R.id.negativeButtonText };
		// If only title and positiveButtonText are set, the message, neutral and negative text
		// views become GONE.
		for (int i = 0; i < ids.length; i++) {
			TextView text = (TextView) layout.findViewById(ids[i]);
			text.setText(texts[i]);
			text.setVisibility(texts[i] == null ? View.GONE : View.VISIBLE);
		}
		this.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A button whose listener is null gets no click handler, so tapping it does nothing.
		// Clicks never dismiss the dialog themselves; a listener must call dismiss if the dialog
		// should close.
		if(this.positiveButtonClickListener != null ){
			((ImageView) layout.findViewById(R.id.positiveButton)).setOnClickListener(
					new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							positiveButtonClickListener.onClick(LKAlertGameDialog.this,DialogInterface.BUTTON_POSITIVE);
						}
					});
		}
		if(this.negativeButtonClickListener != null){
			((ImageView) layout.findViewById(R.id.negativeButton)).setOnClickListener(
					new View.OnClickListener(){
						@Override
						public void onClick(View v){
							negativeButtonClickListener.onClick(LKAlertGameDialog.this,DialogInterface.BUTTON_NEGATIVE);
						}
					});
		}

		if(this.neutralButtonClickListener != null){
			((ImageView) layout.findViewById(R.id.neutralButton)).setOnClickListener(
					new View.OnClickListener(){
						@Override
						public void onClick(View v){
							neutralButtonClickListener.onClick(LKAlertGameDialog.this,DialogInterface.BUTTON_NEUTRAL);
						}
					});
		}
		this.setContentView(layout);
		// Applied last, so the value reflects the cancelable field at the time create_2 runs.
		this.setCancelable(cancelable);
		return this;
	}
}
