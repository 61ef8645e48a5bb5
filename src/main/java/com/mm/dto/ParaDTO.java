package com.mm.dto;

import java.io.Serializable;

/**
 * A parameter value (here a show style) as id and name. Ordered by id, then name, so a TreeSet
 * of them keeps one entry per style.
 */
public class ParaDTO implements Comparable<ParaDTO>, Serializable {

	private static final long serialVersionUID = 2875196253806013477L;

	public ParaDTO() {
	}

	private Long paraid;
	private String paraname;

	public Long getParaid() {
		return paraid;
	}

	public void setParaid(Long paraid) {
		this.paraid = paraid;
	}

	public String getParaname() {
		return paraname;
	}

	public void setParaname(String paraname) {
		this.paraname = paraname;
	}

	/**
	 * Null ids and names sort first.
	 */
	@Override
	public int compareTo(ParaDTO other) {
		int c = compare(paraid, other.paraid);
		return c != 0 ? c : compare(paraname, other.paraname);
	}

	private static <T extends Comparable<T>> int compare(T a, T b) {
		if (a == null || b == null) {
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		return a.compareTo(b);
	}
}
