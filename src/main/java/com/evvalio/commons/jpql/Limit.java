/*
 * Holds optional paging bounds for a JPA Query.
 */
package com.evvalio.commons.jpql;

import javax.persistence.Query;

public class Limit {
	private Integer firstResult;

	private Integer maxResult;

	public Limit() {

	}

	public Limit firstResult(final int firstResult) {
		this.firstResult = firstResult;

		return this;
	}

	public Limit maxResult(final int maxResult) {
		this.maxResult = maxResult;

		return this;
	}

	/**
	 * A bound is passed on only when set; a null bound leaves the query's own setting unchanged.
	 */
	void assign(final Query query) {
		if (this.firstResult != null) {
			query.setFirstResult(this.firstResult);
		}
		if (this.maxResult != null) {
			query.setMaxResults(this.maxResult);
		}
	}
}
