/*
 * Serializable record of one order: boxed id, status text, time, delivery address, its Goods list,
 * an optional ReturnGoods and a set of float money amounts. goodslist starts as an empty list, so
 * getGoodslist returns non-null unless setGoodslist was given null, while returnGoods starts null.
 * The class only stores amounts and computes none of them, so no field is derived from another.
 */
package com.midetia.manual.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrder implements Serializable {

	private Integer order_id; // 订单id
	private String order_status; // 订单状态
	private String add_time; // 订单时间
	private String address; // 收货地址
	/**
	 * Created at construction so callers can add goods without a null check.
	 */
	private ArrayList<Goods> goodslist = new ArrayList<Goods>();
	private String order_sn;// 订单编号
	/**
	 * Boxed Integer, so an unset total reads as null; type is boxed the same way.
	 */
	private Integer order_total;// 总数
	private Integer type;// 区分订单的类型
	/**
	 * Null until set; an order with no return data keeps it null.
	 */
	private ReturnGoods returnGoods;
	/**
	 * float holds about seven significant decimal digits, so amounts are approximate binary values
	 * and need rounding for display.
	 */
	private float goods_amount;// 总价
	private float surplus;
	private float intergal_money;
	private float money_paid;
	private float card_return_money;
	/**
	 * Stored independently of the other amounts; nothing here checks that they add up to
	 * total_amount.
	 */
	private float order_amount;
	private float bonus;
	private float total_amount;
	private float shipping_fee;


	public Integer getOrder_id() {
		return order_id;
	}

	public void setOrder_id(Integer order_id) {
		this.order_id = order_id;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}


	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public float getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(float goods_amount) {
		this.goods_amount = goods_amount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ArrayList<Goods> getGoodslist() {
		return goodslist;
	}

	public void setGoodslist(ArrayList<Goods> goodslist) {
		this.goodslist = goodslist;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public Integer getOrder_total() {
		return order_total;
	}

	public void setOrder_total(Integer order_total) {
		this.order_total = order_total;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public ReturnGoods getReturnGoods() {
		return returnGoods;
	}

	public void setReturnGoods(ReturnGoods returnGoods) {
		this.returnGoods = returnGoods;
	}

	public float getSurplus() {
		return surplus;
	}

	public void setSurplus(float surplus) {
		this.surplus = surplus;
	}

	public float getIntergal_money() {
		return intergal_money;
	}

	public void setIntergal_money(float intergal_money) {
		this.intergal_money = intergal_money;
	}

	public float getMoney_paid() {
		return money_paid;
	}

	public void setMoney_paid(float money_paid) {
		this.money_paid = money_paid;
	}

	public float getCard_return_money() {
		return card_return_money;
	}

	public void setCard_return_money(float card_return_money) {
		this.card_return_money = card_return_money;
	}

	public float getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(float order_amount) {
		this.order_amount = order_amount;
	}

	public float getBonus() {
		return bonus;
	}

	public void setBonus(float bonus) {
		this.bonus = bonus;
	}

	public float getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(float total_amount) {
		this.total_amount = total_amount;
	}

	public float getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(float shipping_fee) {
		this.shipping_fee = shipping_fee;
	}
}
