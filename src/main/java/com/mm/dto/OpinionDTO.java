/*
 * Pairs a customer id with feedback text and its submit date as a serializable bean. Only the id,
 * not a CustomerDTO, links the opinion to its customer.
 */
package com.mm.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * An opinion (feedback) a customer sends.
 */
public class OpinionDTO implements Serializable {

	private static final long serialVersionUID = 238805997530879029L;

	public OpinionDTO() {
	}

	private Long customerId;
	private String content;
	/**
	 * The setter keeps the caller's Date instance itself, so later changes to that Date show here.
	 */
	private Date submitDate;

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(Date submitDate) {
		this.submitDate = submitDate;
	}
}
