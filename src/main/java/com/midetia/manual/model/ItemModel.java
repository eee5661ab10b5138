/*
 * Plain string pair; code and name are independent, and either stays null until its own setter
 * runs.
 */
package com.midetia.manual.model;

/** One entry of a popup menu: the code sent to the server and the name shown. */
public class ItemModel {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
