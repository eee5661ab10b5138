/*
 * Mutable holder of four strings, all stored as given. The price is text, so it must be parsed
 * before any arithmetic, and a null field is returned unchanged by its getter.
 */
package com.midetia.manual.model;

/** A goods entry of a seller's own shelf. */
public class ZiYingProduct {
	private String goods_id;
	private String goods_name;
	private String img_url;
	private String retail_price;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getRetail_price() {
		return retail_price;
	}

	public void setRetail_price(String retail_price) {
		this.retail_price = retail_price;
	}
}
