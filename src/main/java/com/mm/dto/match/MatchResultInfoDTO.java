/*
 * Wraps the list of match items for a customer so it can travel by Java serialization.
 */
package com.mm.dto.match;

import java.io.Serializable;
import java.util.List;

/**
 * The items matched for a customer.
 */
public class MatchResultInfoDTO implements Serializable {

	private static final long serialVersionUID = 38918787659579473L;

	public MatchResultInfoDTO() {
	}

	/**
	 * This is null until it is set.
	 */
	private List<MatchItemDTO> matchItems;

	public List<MatchItemDTO> getMatchItems() {
		return matchItems;
	}

	public void setMatchItems(List<MatchItemDTO> matchItems) {
		this.matchItems = matchItems;
	}
}
