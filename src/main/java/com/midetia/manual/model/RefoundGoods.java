package com.midetia.manual.model;

import java.io.Serializable;

/** A goods line of a return (ReturnGoods' goods list). */
public class RefoundGoods implements Serializable {
	private Integer goods_id;
	private String goods_name;
	private String goods_sn;
	private String goods_number;
	private float market_price;
	private String goods_thumb;
	private String goods_attr;
	private float goods_price;
	private float subtotal;

	public void setGoods_id(Integer goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setGoods_sn(String goods_sn) {
		this.goods_sn = goods_sn;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public void setMarket_price(float market_price) {
		this.market_price = market_price;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public String getGoods_attr() {
		return goods_attr;
	}

	public void setGoods_attr(String goods_attr) {
		this.goods_attr = goods_attr;
	}

	public float getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(float goods_price) {
		this.goods_price = goods_price;
	}

	public void setSubtotal(float subtotal) {
		this.subtotal = subtotal;
	}
}
