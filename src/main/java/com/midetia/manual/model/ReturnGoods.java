/*
 * Serializable record of a return or refund tied to an order: reason, amount, order id, state,
 * type and category, request time, the ship-back courier, tracking number and time, refund and
 * shipping types with display names, a partly value with its name, and a list of RefoundGoods.
 * Every scalar field is a String, money and times included, so nothing is parsed or validated
 * here. The list is the only field created at construction; all others start null.
 */
package com.midetia.manual.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ReturnGoods implements Serializable {

	private String return_reason;
	/**
	 * Money kept as text, such as "12.50", so arithmetic needs parsing first.
	 */
	private String return_money;
	private String orderid;
	/**
	 * return_state and refund_status_name are set separately; nothing keeps them in step.
	 */
	private String return_state;
	private String type;
	private String return_category;
	private String refund_status_name;
	private String request_time;
	private String refund_shipping_name;// 快递名称拼音
	private String refund_invoice_no;// 快递单号
	private String refund_shipping_time;// 回寄时间
	private String refund_type;
	/**
	 * Each code field and its _name partner are stored separately, so setting one leaves the other
	 * unchanged.
	 */
	private String refund_shipping_type;
	private String refund_shipping_type_name;
	private String refund_partly;
	private String refund_partly_name;
	
	/**
	 * Starts empty, so the getter returns non-null unless setRefoundgoodslist was given null.
	 */
	private ArrayList<RefoundGoods> refoundgoodslist=new ArrayList<RefoundGoods>();

	public String getReturn_reason() {
		return return_reason;
	}

	public void setReturn_reason(String return_reason) {
		this.return_reason = return_reason;
	}

	public String getReturn_money() {
		return return_money;
	}

	public void setReturn_money(String return_money) {
		this.return_money = return_money;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getReturn_state() {
		return return_state;
	}

	public void setReturn_state(String return_state) {
		this.return_state = return_state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getReturn_category() {
		return return_category;
	}

	public void setReturn_category(String return_category) {
		this.return_category = return_category;
	}

	public String getRefund_status_name() {
		return refund_status_name;
	}

	public void setRefund_status_name(String refund_status_name) {
		this.refund_status_name = refund_status_name;
	}

	public String getRequest_time() {
		return request_time;
	}

	public void setRequest_time(String request_time) {
		this.request_time = request_time;
	}

	public String getRefund_shipping_name() {
		return refund_shipping_name;
	}

	public void setRefund_shipping_name(String refund_shipping_name) {
		this.refund_shipping_name = refund_shipping_name;
	}

	public String getRefund_invoice_no() {
		return refund_invoice_no;
	}

	public void setRefund_invoice_no(String refund_invoice_no) {
		this.refund_invoice_no = refund_invoice_no;
	}

	public String getRefund_shipping_time() {
		return refund_shipping_time;
	}

	public void setRefund_shipping_time(String refund_shipping_time) {
		this.refund_shipping_time = refund_shipping_time;
	}

	public String getRefund_type() {
		return refund_type;
	}

	public void setRefund_type(String refund_type) {
		this.refund_type = refund_type;
	}

	public String getRefund_shipping_type() {
		return refund_shipping_type;
	}

	public void setRefund_shipping_type(String refund_shipping_type) {
		this.refund_shipping_type = refund_shipping_type;
	}

	public String getRefund_shipping_type_name() {
		return refund_shipping_type_name;
	}

	public void setRefund_shipping_type_name(String refund_shipping_type_name) {
		this.refund_shipping_type_name = refund_shipping_type_name;
	}

	public String getRefund_partly() {
		return refund_partly;
	}

	public void setRefund_partly(String refund_partly) {
		this.refund_partly = refund_partly;
	}

	public String getRefund_partly_name() {
		return refund_partly_name;
	}

	public void setRefund_partly_name(String refund_partly_name) {
		this.refund_partly_name = refund_partly_name;
	}

	public ArrayList<RefoundGoods> getRefoundgoodslist() {
		return refoundgoodslist;
	}

	public void setRefoundgoodslist(ArrayList<RefoundGoods> refoundgoodslist) {
		// Stores the given list reference as is; the previous list is neither copied nor cleared.
		this.refoundgoodslist = refoundgoodslist;
	}

}
