/*
 * Holds a subscriber's usercode and password, together with the id that identifies it.
 */
package com.mm.ps.client;

/**
 * Who pulls publications; the server gives the id at login.
 */
public class Subscriber {
	/**
	 * This stays null until it is set.
	 */
	private Long id;
	private String usercode;
	private String password;

	public Subscriber() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
