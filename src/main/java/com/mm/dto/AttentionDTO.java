/*
 * Carries one attention record between layers: who acted, when, on which target and of which
 * target type, whether it was cancelled, and counters filled in from outside for display. It
 * implements Behavior and reports its kind through getBehaviorType. None of the counters is
 * computed here; each is a plain value that a caller sets.
 */
package com.mm.dto;

import com.mm.api.ActionTarget;
import com.mm.api.AttentionTarget;
import com.mm.api.AttentionTargetType;
import com.mm.api.Behavior;

import java.io.Serializable;
import java.util.Date;

public class AttentionDTO implements Behavior, Serializable {

	private static final long serialVersionUID = 6880501235606689959L;
	private Long attentionId;
	private CustomerDTO customer;
	/**
	 * Defaults to the moment the object is built, so a record created without setAttentionTime
	 * carries its creation time.
	 */
	private Date attentionTime = new Date();
	/**
	 * Starts false, so a new record counts as not cancelled until setCancle(true) is called.
	 */
	private boolean cancle = false;
	private boolean attented; // 是否关注
	private int attentCount; // 被关注数
	private int fanCount; // 粉丝数
	private int showCount; // 搭配总数
	private int likeCount;
	private ActionTarget actionTarget;
	/**
	 * target and targetType are separate fields, and nothing here keeps targetType equal to
	 * target.getAttentionTargetType(), so callers set both.
	 */
	private AttentionTarget target;
	private AttentionTargetType targetType;

	public Long getAttentionId() {
		return attentionId;
	}

	public void setAttentionId(Long attentionId) {
		this.attentionId = attentionId;
	}

	public CustomerDTO getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDTO customer) {
		this.customer = customer;
	}

	public Date getAttentionTime() {
		return attentionTime;
	}

	public void setAttentionTime(Date attentionTime) {
		this.attentionTime = attentionTime;
	}

	public boolean isCancle() {
		return cancle;
	}

	public void setCancle(boolean cancle) {
		this.cancle = cancle;
	}

	public AttentionTarget getTarget() {
		return target;
	}

	public void setTarget(AttentionTarget target) {
		this.target = target;
	}

	public int getFanCount() {
		return fanCount;
	}

	public void setFanCount(int fanCount) {
		this.fanCount = fanCount;
	}

	public int getAttentCount() {
		return attentCount;
	}

	public void setAttentCount(int attentCount) {
		this.attentCount = attentCount;
	}

	public int getShowCount() {
		return showCount;
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	public boolean isAttented() {
		return attented;
	}

	public void setAttented(boolean attented) {
		this.attented = attented;
	}

	/**
	 * The same constant for every instance, whatever the fields hold, so the kind can be read
	 * without looking at any field.
	 */
	@Override
	public String getBehaviorType() {
		return "ATTENTION";
	}

	public ActionTarget getActionTarget() {
		return actionTarget;
	}

	public void setActionTarget(ActionTarget actionTarget) {
		this.actionTarget = actionTarget;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public AttentionTargetType getTargetType() {
		return targetType;
	}

	public void setTargetType(AttentionTargetType targetType) {
		this.targetType = targetType;
	}
}
