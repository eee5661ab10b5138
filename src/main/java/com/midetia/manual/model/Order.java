/*
 * Mutable holder in which every field is a string kept as given, including prices, counts and
 * statuses. Nothing is parsed, and several fields (product id, street, order number, pay time,
 * shop price) can be set but not read back.
 */
package com.midetia.manual.model;

/** An order line of the order lists: the order, its goods and its pay and order status. */
public class Order {
	private String order_id;
	private String product_id;
	/**
	 * The price is text; parse it before comparing or summing, since string order differs from
	 * numeric order.
	 */
	private String goods_price;
	private String goods_thumb;
	private String goods_name;
	private String goods_number;
	/**
	 * The two statuses are separate raw values; nothing here combines them into one state or
	 * checks what they hold.
	 */
	private String pay_status;
	private String order_status;
	private String street;
	private String order_sn;
	private String pay_time;
	/**
	 * A second price beside goods_price; the class keeps both independently and never derives one
	 * from the other.
	 */
	private String shop_goods_price;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public void setShop_goods_price(String shop_goods_price) {
		this.shop_goods_price = shop_goods_price;
	}
}
