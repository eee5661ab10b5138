/*
 * Serializable holder of a sender's address, name and mobile number. All three are plain strings
 * stored as given, with no format checks, and each is null until its setter runs.
 */
package com.midetia.manual.model;

import java.io.Serializable;

/** A courier's pickup task; the list travels as the Serializable "list" extra. */
public class PickUpModel implements Serializable {
	private String sender_addr;
	private String sender_name;
	private String sender_mobilephone;

	public String getSender_addr() {
		return sender_addr;
	}

	public void setSender_addr(String sender_addr) {
		this.sender_addr = sender_addr;
	}

	public String getSender_name() {
		return sender_name;
	}

	public void setSender_name(String sender_name) {
		this.sender_name = sender_name;
	}

	public String getSender_mobilephone() {
		return sender_mobilephone;
	}

	public void setSender_mobilephone(String sender_mobilephone) {
		this.sender_mobilephone = sender_mobilephone;
	}
}
