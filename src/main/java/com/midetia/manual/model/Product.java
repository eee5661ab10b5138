/*
 * Serializable list entry in which every value, prices, counts and distance included, is a string
 * kept as given. Nothing is parsed or checked, so callers must convert values before doing
 * arithmetic or sorting.
 */
package com.midetia.manual.model;

import java.io.Serializable;

/** A goods entry of a list: its id, name, picture path, prices, street, sales and distance; travels as the Serializable "product" extra. */
public class Product implements Serializable {
	/**
	 * The id is text, so two entries are matched with equals rather than ==.
	 */
	private String productCode;
	private String productName;
	private String path;
	private String payment;
	private String street;
	/**
	 * Only a setter exists, so click_count cannot be read back here.
	 */
	private String click_count;
	/**
	 * A flag stored as text; nothing here decides which values mean the goods is promoted.
	 */
	private String is_promote;
	private String market_price;
	/**
	 * The promote price and the market price are stored side by side; nothing here chooses which
	 * one applies.
	 */
	private String promote_price;
	private String total;
	/**
	 * Distance is text as given, so sorting by it needs parsing first; string order would put "10"
	 * before "9".
	 */
	private String distance;
	/**
	 * isFanLiFlag, fanliMoney and fl_url are three separate fields; nothing ties the amount or the
	 * url to the flag's value.
	 */
	private String isFanLiFlag;
	private String fanliMoney;
	private String fl_url;
	private String vendor_id;

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setClick_count(String click_count) {
		this.click_count = click_count;
	}

	public String getIs_promote() {
		return is_promote;
	}

	public void setIs_promote(String is_promote) {
		this.is_promote = is_promote;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getPromote_price() {
		return promote_price;
	}

	public void setPromote_price(String promote_price) {
		this.promote_price = promote_price;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getIsFanLiFlag() {
		return isFanLiFlag;
	}

	public void setIsFanLiFlag(String isFanLiFlag) {
		this.isFanLiFlag = isFanLiFlag;
	}

	public String getFanliMoney() {
		return fanliMoney;
	}

	public void setFanliMoney(String fanliMoney) {
		this.fanliMoney = fanliMoney;
	}

	public String getFl_url() {
		return fl_url;
	}

	public void setFl_url(String fl_url) {
		this.fl_url = fl_url;
	}

	public String getVendor_id() {
		return vendor_id;
	}

	public void setVendor_id(String vendor_id) {
		this.vendor_id = vendor_id;
	}
}
