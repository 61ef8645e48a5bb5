/*
 * Groups a visit time, a count and a product list as a serializable bean.
 */
package com.mm.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The products a customer visited on one day.
 */
public class FootprintDTO implements Serializable {

	private static final long serialVersionUID = 4493973424334912194L;

	public FootprintDTO() {
	}

	private Date visitTime;
	/**
	 * A primitive int, so an unset amount reads 0. Nothing here ties it to products.size(), and
	 * setting either one never updates the other.
	 */
	private int amount;
	private List<ProductDTO> products;

	public Date getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(Date visitTime) {
		this.visitTime = visitTime;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public List<ProductDTO> getProducts() {
		return products;
	}

	public void setProducts(List<ProductDTO> products) {
		this.products = products;
	}
}
