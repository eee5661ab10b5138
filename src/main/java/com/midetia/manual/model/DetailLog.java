/*
 * Serializable bean for one log entry with three text fields: a type, a time and a description,
 * each with a plain getter and setter.
 */
package com.midetia.manual.model;

import java.io.Serializable;

public class DetailLog implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 2197463046737997380L;
	private String detailType;// 标题
	private String detailTime; // 时间
	private String detailDescription; // 描述

	public String getDetailType() {
		return detailType;
	}

	public void setDetailType(String detailType) {
		this.detailType = detailType;
	}

	public String getDetailTime() {
		return detailTime;
	}

	public void setDetailTime(String detailTime) {
		this.detailTime = detailTime;
	}

	public String getDetailDescription() {
		return detailDescription;
	}

	public void setDetailDescription(String detailDescription) {
		this.detailDescription = detailDescription;
	}
}
