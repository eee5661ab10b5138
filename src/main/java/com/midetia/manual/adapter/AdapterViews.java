/*
 * Holds the widgets of one list row, so an adapter looks them up once when it inflates the row and
 * reuses them through the view tag; each adapter fills only the fields it needs.
 */
package com.midetia.manual.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class AdapterViews {
	public ImageView iv_productPhoto;
	public Button btn_reback;
	public TextView tv_branchAgencies;
	public TextView tv_datetime;
	public Button btn_submit;
	public TextView tv_paymentremindContent;
	public TextView tv_productName;
	public TextView tv_reservationContent;
	public TextView tv_reservationDate;
	public TextView tv_serviceAgencies;
	public TextView tv_title;
	public ImageView imageView;
	public RatingBar ratingBar;
	public Button qrcodeimage;
}
