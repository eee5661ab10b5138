/*
 * Mutable holder whose seven fields are all strings kept exactly as given. The end date is not
 * parsed and neither picture url is checked, so callers must handle null or malformed text.
 */
package com.midetia.manual.model;

import java.io.Serializable;

/** A promotional activity; travels as the Serializable "exercise" extra. */
public class Exercise implements Serializable {
	/**
	 * The id is a string, not a number, so two activities are matched with equals.
	 */
	private String activity_id;
	private String activity_name;
	private String end_date;
	private String imageurl;
	private String act;
	private String act_desc;
	/**
	 * A second picture url beside imageurl; the two are independent, and neither getter falls back
	 * to the other when its own field is null.
	 */
	private String detail_image_url;

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getAct_desc() {
		return act_desc;
	}

	public void setAct_desc(String act_desc) {
		this.act_desc = act_desc;
	}

	public String getDetail_image_url() {
		return detail_image_url;
	}

	public void setDetail_image_url(String detail_image_url) {
		this.detail_image_url = detail_image_url;
	}
}
