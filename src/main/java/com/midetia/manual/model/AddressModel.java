/*
 * A plain holder of one address: every field is a String with a getter and a setter, and nothing
 * is checked or converted.
 */
package com.midetia.manual.model;

/** A delivery address of the user. */
public class AddressModel {
	private String addressID;
	private String addressName;
	private String addressPhone;
	private String addressDetail;
	/**
	 * Stored as received; no values for it are defined in this class.
	 */
	private String is_default_Address;

	public String getAddressID() {
		return addressID;
	}

	public void setAddressID(String addressID) {
		this.addressID = addressID;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getAddressPhone() {
		return addressPhone;
	}

	public void setAddressPhone(String addressPhone) {
		this.addressPhone = addressPhone;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public String getIs_default_Address() {
		return is_default_Address;
	}

	public void setIs_default_Address(String is_default_Address) {
		this.is_default_Address = is_default_Address;
	}
}
