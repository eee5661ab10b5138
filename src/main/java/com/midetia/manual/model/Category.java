/*
 * Mutable bean holding an int id, a name and a description; the setters store values as given and
 * check nothing.
 */
package com.midetia.manual.model;

import java.io.Serializable;

/** A service category; travels as the Serializable "category" extra. */
public class Category implements Serializable {
	/**
	 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or
	 * renaming fields changes that value.
	 */
	private int categoryid;
	private String categoryname;
	private String description;

	public int getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
