/*
 * Carries an activity's id and name as a serializable bean, with one plain getter and setter per
 * field and a no-argument constructor that leaves both fields null.
 */
package com.mm.dto;

import java.io.Serializable;

/**
 * An activity a show can be posted to.
 */
public class ActivityDTO implements Serializable {

	private static final long serialVersionUID = 4491368496625660193L;

	public ActivityDTO() {
	}

	private Long activityId;
	private String activityName;

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
}
