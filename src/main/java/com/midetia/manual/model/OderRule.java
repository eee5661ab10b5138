/*
 * Serializable pair of an Integer id and a name string, with a fixed serialVersionUID and plain
 * accessors.
 */
package com.midetia.manual.model;

import java.io.Serializable;

public class OderRule implements Serializable {

	private static final long serialVersionUID = 4700728810023275830L;
	/**
	 * Boxed, so null when unset.
	 */
	private Integer order_Id;//id
	private String order_name;
	
	public Integer getOrder_Id() {
		return order_Id;
	}
	public void setOrder_Id(Integer order_Id) {
		this.order_Id = order_Id;
	}
	public String getOrder_name() {
		return order_name;
	}
	public void setOrder_name(String order_name) {
		this.order_name = order_name;
	}
	
}
