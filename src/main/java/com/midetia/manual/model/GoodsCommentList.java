/*
 * Mutable holder in which every field is a string, including the rating, both dates and the three
 * picture paths. Nothing is parsed or validated, and comment_id and goods_id can be set but not
 * read back.
 */
package com.midetia.manual.model;

/** A goods comment with its pictures and the seller's answer. */
public class GoodsCommentList {
	private String comment_id;
	private String goods_id;
	private String user_name;
	/**
	 * The rating is kept as text; a caller that needs a number must parse it first.
	 */
	private String ratingBar;
	private String user_content;
	private String user_datetime;
	/**
	 * The three path slots are independent and any of them may stay null; nothing here makes sure
	 * path1 is filled before path2 or path3.
	 */
	private String path1;
	private String path2;
	private String path3;
	/**
	 * The buss_ pair is independent of the user_ pair, and both stay null until their own setters
	 * run.
	 */
	private String buss_content;
	private String buss_datetime;

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getRatingBar() {
		return ratingBar;
	}

	public void setRatingBar(String ratingBar) {
		this.ratingBar = ratingBar;
	}

	public String getUser_content() {
		return user_content;
	}

	public void setUser_content(String user_content) {
		this.user_content = user_content;
	}

	public String getUser_datetime() {
		return user_datetime;
	}

	public void setUser_datetime(String user_datetime) {
		this.user_datetime = user_datetime;
	}

	public String getPath1() {
		return path1;
	}

	public void setPath1(String path1) {
		this.path1 = path1;
	}

	public String getPath2() {
		return path2;
	}

	public void setPath2(String path2) {
		this.path2 = path2;
	}

	public String getPath3() {
		return path3;
	}

	public void setPath3(String path3) {
		this.path3 = path3;
	}

	public String getBuss_content() {
		return buss_content;
	}

	public void setBuss_content(String buss_content) {
		this.buss_content = buss_content;
	}

	public String getBuss_datetime() {
		return buss_datetime;
	}

	public void setBuss_datetime(String buss_datetime) {
		this.buss_datetime = buss_datetime;
	}
}
