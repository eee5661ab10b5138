package com.midetia.manual.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tongkang.lzg4android.R;

public class ImageWithTextView extends LinearLayout{
	private ImageView imageView;
	private TextView textView;
	/**
	 * Index 0–4 into the icon sets; it defaults to 0, and any other value makes both background
	 * methods do nothing.
	 */
	private int num;
	private ImageView badgeImageView;
	private TextView badgeTextView;
	private FrameLayout framLayout;
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public ImageWithTextView(Context context) {
		super(context);
		init(context);
	}
	public ImageWithTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	/**
	 * Inflating with this as root attaches the layout's children directly, so the findViewById
	 * lookups that follow work only after the inflate.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.image_with_text, this);
		imageView = (ImageView) findViewById(R.id.imageView);
		textView = (TextView) findViewById(R.id.textView);
		badgeImageView = (ImageView) findViewById(R.id.badgeImageView);
		badgeTextView = (TextView) findViewById(R.id.badgeNumText);
		framLayout = (FrameLayout) findViewById(R.id.framLayout);
	}
	/**
	 * Case 2 swaps only the icon and leaves the frame background unchanged, unlike the other four
	 * cases.
	 */
	public void setSelectedBackground(){
		switch (num) {
		case 0: 
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.shouye_xuanzhong_icon));    
			framLayout.setBackgroundResource(R.drawable.daohang_tudi);
			break;
		case 1:
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.huodong_xuanzhong_icon));            
			framLayout.setBackgroundResource(R.drawable.daohang_tudi);
			break;
		case 2:
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.bendi_xuanzhong_icon));      
			break;
		case 3:
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.gouwuche_xuanzhong_icon));            
			framLayout.setBackgroundResource(R.drawable.daohang_tudi);
			break;
		case 4:
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.wode_xuanzhong_icon));     
			framLayout.setBackgroundResource(R.drawable.daohang_tudi);
			break;
		default:
			break;
		}
	}
	/**
	 * Restores the unselected icon and the daohang_kongbai frame background; as in the selected
	 * version, case 2 leaves the frame untouched.
	 */
	public void DefaultBackground(){
		switch (num) {
		case 0:
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.shouye_weixuanzhong_icon));            
			framLayout.setBackgroundResource(R.drawable.daohang_kongbai);
			break;
		case 1:
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.huodong_weixuanzhong_iocn));            
			framLayout.setBackgroundResource(R.drawable.daohang_kongbai);
			break;
		case 2:
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.bendi_weixuanzhong_icon));            
			break;
		case 3:
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.gouwuche_weixuanzhong_icon));            
			framLayout.setBackgroundResource(R.drawable.daohang_kongbai);
			break;
		case 4:
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.wode_weixuanzhong_icon));           
			framLayout.setBackgroundResource(R.drawable.daohang_kongbai);
			break;
		default:
			break;
		} 
	}


	public ImageView getImageView() {
		return imageView;
	}
	/**
	 * Only the field reference changes; the replacement is not added to the layout here, yet the
	 * background methods draw into it from then on.
	 */
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
	public TextView getTextView() {
		return textView;
	}
	public TextView getBadgeTextView() {
		return badgeTextView;
	}
	public ImageView getBadgeImageView() {
		return badgeImageView;
	}
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

}
