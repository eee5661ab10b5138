/*
 * Mutable holder; act has only a setter, so the link can be stored but not read back here.
 */
package com.midetia.manual.model;

/** A banner: the picture's url and the link it was sent with. */
public class Image {
	private String url;
	private String act;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAct(String act) {
		this.act = act;
	}
}
