/*
 * Serializable bean holding String name, id, ltn, lln and aroud fields and a list of ShangJiaModel
 * entries, each with a plain getter and setter.
 */
package com.midetia.manual.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShangQuanModel implements Serializable {

	private String name;
	private String id;
	private String ltn;
	private String lln;
	private String aroud;
	/**
	 * Starts null, unlike the lists created at construction in MyOrder and ReturnGoods, so
	 * getArrayList returns null until setArrayList is called.
	 */
	private ArrayList<ShangJiaModel> arrayList;

	public ArrayList<ShangJiaModel> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<ShangJiaModel> arrayList) {
		this.arrayList = arrayList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLtn() {
		return ltn;
	}

	public void setLtn(String ltn) {
		this.ltn = ltn;
	}

	public String getLln() {
		return lln;
	}

	public void setLln(String lln) {
		this.lln = lln;
	}

	public String getAroud() {
		return aroud;
	}

	public void setAroud(String aroud) {
		this.aroud = aroud;
	}

}
