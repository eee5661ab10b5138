/*
 * String fields of one bonus as received. type_name, endTime, status, bonus_sn and bonus_id have
 * getters, and the other fields have only setters.
 */
package com.midetia.manual.model;

/** A bonus (coupon) of the user. */
public class Bonus {
	private String type_name;
	private String bonus_money_formated;
	private String startTime;
	private String endTime;
	/**
	 * status and bonus_is_given are kept as received; this class defines no values for them.
	 */
	private String status;
	private String bonus_is_given;
	/**
	 * bonus_sn and bonus_id are separate fields, each with its own getter and setter.
	 */
	private String bonus_sn;
	private String bonus_id;

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public void setBonus_money_formated(String bonus_money_formated) {
		this.bonus_money_formated = bonus_money_formated;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setBonus_is_given(String bonus_is_given) {
		this.bonus_is_given = bonus_is_given;
	}

	public String getBonus_sn() {
		return bonus_sn;
	}

	public void setBonus_sn(String bonus_sn) {
		this.bonus_sn = bonus_sn;
	}

	public String getBonus_id() {
		return bonus_id;
	}

	public void setBonus_id(String bonus_id) {
		this.bonus_id = bonus_id;
	}
}
