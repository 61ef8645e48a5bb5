package com.mm.api;

import java.io.Serializable;
import java.util.Set;

/**
 * What a product list asks for: whose list, for which gender, which kind of products, and the
 * screenings a SCREENING list filters by.
 */
public class Parameters implements Serializable {

	private static final long serialVersionUID = 6107385263021876419L;

	private Long customerId;

	private String gender;

	private ProductType productType;

	private Set<Screening> screenings;

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public ProductType getProductType() {
		return productType;
	}

	public void setProductType(ProductType productType) {
		this.productType = productType;
	}

	public Set<Screening> getScreenings() {
		return screenings;
	}

	public void setScreenings(Set<Screening> screenings) {
		this.screenings = screenings;
	}
}
