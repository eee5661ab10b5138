/*
 * Every field is kept as the text it was given, the rank included. A caller that needs the rank as
 * a number must parse it and handle null or non-numeric values.
 */
package com.midetia.manual.model;

/** A goods comment: who wrote it, when, the text and the rank (numeric text). */
public class Comment {
	private String user_name;
	private String comment_date;
	private String comment;
	private String rank;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getComment_date() {
		return comment_date;
	}

	public void setComment_date(String comment_date) {
		this.comment_date = comment_date;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}
}
