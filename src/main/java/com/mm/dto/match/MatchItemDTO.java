/*
 * Pairs one product of a match result with the reasons text for it. A MatchResultInfoDTO holds a
 * list of these.
 */
package com.mm.dto.match;

import com.mm.dto.ProductDTO;

import java.io.Serializable;

/**
 * One product of a match, with the reasons it was picked.
 */
public class MatchItemDTO implements Serializable {

	private static final long serialVersionUID = 2758827398716670750L;

	public MatchItemDTO() {
	}

	private Long matchItemId;
	/**
	 * Serializing an item also serializes this ProductDTO, which fails unless its class is
	 * serializable.
	 */
	private ProductDTO product;
	private String reasons;

	public Long getMatchItemId() {
		return matchItemId;
	}

	public void setMatchItemId(Long matchItemId) {
		this.matchItemId = matchItemId;
	}

	public ProductDTO getProduct() {
		return product;
	}

	public void setProduct(ProductDTO product) {
		this.product = product;
	}

	public String getReasons() {
		return reasons;
	}

	public void setReasons(String reasons) {
		this.reasons = reasons;
	}
}
