/*
 * Mutable holder of fourteen string fields for one consumer code, its order, its goods and where
 * it is used. Every value, flags and coordinates included, stays unparsed text.
 */
package com.midetia.manual.model;

/** A consumer code of an order, with its goods and where it is used. */
public class OrderKey {
	/**
	 * Only a setter exists for name, so it cannot be read back here.
	 */
	private String name;
	/**
	 * A flag held as text; nothing here limits which values it may take.
	 */
	private String useflag;
	private String useTime;
	private String orderkey;
	private String note;
	private String goods_name;
	private String address_street;
	private String phone;
	/**
	 * Both coordinates are strings; a caller must parse longitude and latitude before placing a
	 * point, and either may be null.
	 */
	private String longitude;
	private String latitude;
	private String order_sn;
	private String goods_id;
	/**
	 * Another text flag, like useflag; its value is not checked here.
	 */
	private String is_comment;
	/**
	 * order_id and order_sn are separate strings, and nothing keeps the two consistent.
	 */
	private String order_id;

	public void setName(String name) {
		this.name = name;
	}

	public String getUseflag() {
		return useflag;
	}

	public void setUseflag(String useflag) {
		this.useflag = useflag;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public String getOrderkey() {
		return orderkey;
	}

	public void setOrderkey(String orderkey) {
		this.orderkey = orderkey;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getAddress_street() {
		return address_street;
	}

	public void setAddress_street(String address_street) {
		this.address_street = address_street;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getIs_comment() {
		return is_comment;
	}

	public void setIs_comment(String is_comment) {
		this.is_comment = is_comment;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
