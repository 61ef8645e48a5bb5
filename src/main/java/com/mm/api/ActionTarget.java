/*
 * Media that can receive an action, exposing its id, ActionTargetType, name and image path.
 */
package com.mm.api;

/**
 * 动作对象信息
 * 
 *
 */
public interface ActionTarget extends Media {

	
	public Long getActionTargetId();


	public ActionTargetType getActionTargetType();


	public String getActionTargetName();


	public String getActionTargetImagePath();

}
