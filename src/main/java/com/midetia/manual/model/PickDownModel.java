/*
 * Serializable holder of five string fields. The sender and receiver names can be set but not read
 * back; the other three have getters.
 */
package com.midetia.manual.model;

import java.io.Serializable;

/** A courier's delivery task; the list travels as the Serializable "pdlist" extra. */
public class PickDownModel implements Serializable {
	private String sender_name;
	/**
	 * As a string, the number keeps any leading zeros or letters exactly as given.
	 */
	private String number;
	private String receiver_name;
	/**
	 * Stored as given; no check of the phone number's format happens here.
	 */
	private String receiver_mobile_phone;
	private String receiver_addr;

	public void setSender_name(String sender_name) {
		this.sender_name = sender_name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setReceiver_name(String receiver_name) {
		this.receiver_name = receiver_name;
	}

	public String getReceiver_mobile_phone() {
		return receiver_mobile_phone;
	}

	public void setReceiver_mobile_phone(String receiver_mobile_phone) {
		this.receiver_mobile_phone = receiver_mobile_phone;
	}

	public String getReceiver_addr() {
		return receiver_addr;
	}

	public void setReceiver_addr(String receiver_addr) {
		this.receiver_addr = receiver_addr;
	}
}
