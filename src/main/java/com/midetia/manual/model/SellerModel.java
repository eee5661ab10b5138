/*
 * Mutable holder of ten string fields. vendor_name and mobile_phone can only be set, the rest have
 * getters, and nothing is parsed or checked.
 */
package com.midetia.manual.model;

/** A seller of the seller list. */
public class SellerModel {
	/**
	 * Separate from vendor_displayname, and only the display name has a getter, so vendor_name
	 * cannot be read back here.
	 */
	private String vendor_name;
	private String vendor_id;
	private String vendor_displayname;
	/**
	 * Credit and visit count are text; parse them before comparing, since string order differs
	 * from numeric order.
	 */
	private String credit;
	private String mobile_phone;
	private String visit_count;
	/**
	 * The image is stored as given; no check of the url happens here.
	 */
	private String vendor_img;
	private String address;
	/**
	 * District id and name are stored independently, and nothing keeps them in step.
	 */
	private String district_id;
	private String district_name;

	public void setVendor_name(String vendor_name) {
		this.vendor_name = vendor_name;
	}

	public String getVendor_id() {
		return vendor_id;
	}

	public void setVendor_id(String vendor_id) {
		this.vendor_id = vendor_id;
	}

	public String getVendor_displayname() {
		return vendor_displayname;
	}

	public void setVendor_displayname(String vendor_displayname) {
		this.vendor_displayname = vendor_displayname;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public String getVisit_count() {
		return visit_count;
	}

	public void setVisit_count(String visit_count) {
		this.visit_count = visit_count;
	}

	public String getVendor_img() {
		return vendor_img;
	}

	public void setVendor_img(String vendor_img) {
		this.vendor_img = vendor_img;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}
}
