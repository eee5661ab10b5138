/*
 * Plain bean pairing an int id with a name; cat_id reads 0 and cat_name reads null until their
 * setters run.
 */
package com.midetia.manual.model;

/** A car service category. */
public class CarService {
	private int cat_id;
	private String cat_name;

	public int getCat_id() {
		return cat_id;
	}

	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
}
