/*
 * Records one customer action as a serializable bean: its kind from ActionType, when it ran, who
 * did it and on what. The target is typed only as ActionTarget, so any implementing bean, such as
 * ProductDTO, ShowDTO or DiscountingDTO, can be stored. Its kind is read back through
 * getActionTargetType rather than by checking the class.
 */
package com.mm.dto;

import com.mm.api.ActionTarget;
import com.mm.api.ActionType;

import java.io.Serializable;
import java.util.Date;

/**
 * One action (praise, like or view) of a customer on a target.
 */
public class PraiseDTO implements Serializable {

	private static final long serialVersionUID = 3396913941608721923L;

	public PraiseDTO() {
	}

	private Long praiseId;
	private ActionType actionType;
	private Date executeTime;
	private CustomerDTO customer;
	private ActionTarget target;

	public Long getPraiseId() {
		return praiseId;
	}

	public void setPraiseId(Long praiseId) {
		this.praiseId = praiseId;
	}

	public ActionType getActionType() {
		return actionType;
	}

	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	public Date getExecuteTime() {
		return executeTime;
	}

	public void setExecuteTime(Date executeTime) {
		this.executeTime = executeTime;
	}

	public CustomerDTO getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDTO customer) {
		this.customer = customer;
	}

	public ActionTarget getTarget() {
		return target;
	}

	public void setTarget(ActionTarget target) {
		this.target = target;
	}
}
