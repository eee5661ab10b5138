/*
 * Plain holder of three strings. The score is text, so ranking lines needs parsing first, since
 * string order puts "100" before "99".
 */
package com.midetia.manual.model;

/** A line of the game's score list. */
public class Score {
	private String phonenum;
	private String num;
	private String score;

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
