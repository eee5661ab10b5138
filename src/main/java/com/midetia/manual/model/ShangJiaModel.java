/*
 * Serializable pair of string id and name; both are null until set, and ids are compared as text.
 */
package com.midetia.manual.model;

import java.io.Serializable;

/** A seller of a trade area (kept in ShangQuanModel's list). */
public class ShangJiaModel implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
