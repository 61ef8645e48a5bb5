/*
 * Media listed as hot, identified by an action-target id and an ActionTargetType.
 */
package com.mm.api;

public interface HotTarget extends Media {

	public Long getActionTargetId();

	public ActionTargetType getActionTargetType();

}
