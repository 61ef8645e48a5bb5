/*
 * Carries a short product view as a serializable bean: id, name, picture path, price text and
 * listing date. It is separate from ProductDTO, and no field links the two.
 */
package com.mm.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * A new product of a month.
 */
public class ProductNewDTO implements Serializable {

	private static final long serialVersionUID = 4269943842842301909L;

	public ProductNewDTO() {
	}

	private Long productId;
	private String productName;
	private String picPath;
	/**
	 * Price is text, as in ProductDTO, so values pass through without numeric parsing.
	 */
	private String price;
	private Date listingDate;

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public Date getListingDate() {
		return listingDate;
	}

	public void setListingDate(Date listingDate) {
		this.listingDate = listingDate;
	}
}
