/*
 * Plain bean for one car brand entry: an Integer id and string fields for brand, maker, a display
 * flag and an index letter, all read and replaced through matching getters and setters.
 */
package com.midetia.manual.model;

/**
 * 汽车实体类
 */
public class CarModel {
	/**
	 * Boxed Integer, so an unset id reads as null rather than 0.
	 */
	private Integer carid;
	private String car_brand;// 名字
	private String car_catogary;// 产家
	private String car_confirm;// 是否显示在分类中
	/**
	 * Stored as a String, not a char, so it may hold more than one letter.
	 */
	private String charactor;// 字母

	public Integer getCarid() {
		return carid;
	}

	public void setCarid(Integer carid) {
		this.carid = carid;
	}

	public String getCar_brand() {
		return car_brand;
	}

	public void setCar_brand(String car_brand) {
		this.car_brand = car_brand;
	}

	public String getCar_catogary() {
		return car_catogary;
	}

	public void setCar_catogary(String car_catogary) {
		this.car_catogary = car_catogary;
	}

	public String getCar_confirm() {
		return car_confirm;
	}

	public void setCar_confirm(String car_confirm) {
		this.car_confirm = car_confirm;
	}

	public String getCharactor() {
		return charactor;
	}

	public void setCharactor(String charactor) {
		this.charactor = charactor;
	}
	
}
