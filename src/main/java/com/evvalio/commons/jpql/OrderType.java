/*
 * Sort direction whose toString pads the name so Order can append it directly.
 */
package com.evvalio.commons.jpql;

public enum OrderType {
	ASC, DESC;

	@Override
	public String toString() {
		return " " + name() + " ";
	}
}
