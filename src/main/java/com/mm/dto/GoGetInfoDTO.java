package com.mm.dto;

import java.io.Serializable;

/**
 * Where a brand's goods can be had: a shop with address and phone, or an online shop.
 */
public class GoGetInfoDTO implements Serializable {

	private static final long serialVersionUID = 2346448656547278414L;

	public GoGetInfoDTO() {
	}

	private String name;
	private String address;
	private String linkphone;
	private boolean onlineShop;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLinkphone() {
		return linkphone;
	}

	public void setLinkphone(String linkphone) {
		this.linkphone = linkphone;
	}

	public boolean isOnlineShop() {
		return onlineShop;
	}

	public void setOnlineShop(boolean onlineShop) {
		this.onlineShop = onlineShop;
	}
}
