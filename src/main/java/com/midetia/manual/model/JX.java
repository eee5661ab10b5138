/*
 * Plain holder of two strings, p and total; total is text, so a caller must parse it before using
 * it as a number.
 */
package com.midetia.manual.model;

/** A count of comments with a given number of stars. */
public class JX {
	private String p;
	private String total;

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
