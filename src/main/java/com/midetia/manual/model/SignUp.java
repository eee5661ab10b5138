/*
 * Holder of three strings; num can be set but not read back, and the date stays as unparsed text.
 */
package com.midetia.manual.model;

/** A sign-in record. */
public class SignUp {
	private String num;
	private String comment;
	private String commentDate;

	public void setNum(String num) {
		this.num = num;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
	}
}
