/*
 * Serializable holder in which the id and the three region ids are nullable Integers and the name,
 * address and photo are strings. The region ids can be set but not read back here.
 */
package com.midetia.manual.model;

import java.io.Serializable;

/** A discount shop; travels as the Serializable "hotel" extra. */
public class Hotel implements Serializable {
	/**
	 * Integer, so it is null until set; unboxing it into an int before then throws
	 * NullPointerException.
	 */
	private Integer id;
	private String name;
	private String address;
	private String photo;
	private Integer areaid;
	private Integer cityid;
	private Integer provinceid;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setAreaid(Integer areaid) {
		this.areaid = areaid;
	}

	public void setCityid(Integer cityid) {
		this.cityid = cityid;
	}

	public void setProvinceid(Integer provinceid) {
		this.provinceid = provinceid;
	}
}
