/*
 * Serializable bean for one shopping-cart line whose every field, including id, price, count and
 * checked flag, is a String, so callers parse numbers and compare flags as text themselves.
 */
package com.midetia.manual.model;

import java.io.Serializable;

public class CartModel implements Serializable {
	private String cart_id;
	/**
	 * Held as text rather than boolean, so checks compare string values.
	 */
	private String is_checked;
	/**
	 * Count and price are Strings; Integer.parseInt or Float.parseFloat throws on a null or
	 * non-numeric value.
	 */
	private String good_number;
	private String good_name;
	private String good_price;
	private String good_code;
	private String good_attr;
	/**
	 * Holds an image address as text; nothing is loaded here.
	 */
	private String good_thumb;
	private String good_id;

	public String getGood_code() {
		return good_code;
	}

	public void setGood_code(String good_code) {
		this.good_code = good_code;
	}

	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

	public String getGood_price() {
		return good_price;
	}

	public void setGood_price(String good_price) {
		this.good_price = good_price;
	}

	public String getGood_name() {
		return good_name;
	}

	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}

	public String getGood_id() {
		return good_id;
	}

	public void setGood_id(String good_id) {
		this.good_id = good_id;
	}

	public String getIs_checked() {
		return is_checked;
	}

	public void setIs_checked(String is_checked) {
		this.is_checked = is_checked;
	}

	public String getGood_thumb() {
		return good_thumb;
	}

	public void setGood_thumb(String good_thumb) {
		this.good_thumb = good_thumb;
	}

	public String getGood_attr() {
		return good_attr;
	}

	public void setGood_attr(String good_attr) {
		this.good_attr = good_attr;
	}

	public String getGood_number() {
		return good_number;
	}

	public void setGood_number(String good_number) {
		this.good_number = good_number;
	}
}
