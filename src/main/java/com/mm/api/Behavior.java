/*
 * Single-method contract that reports a behavior type as a plain String.
 */
package com.mm.api;

public interface Behavior{
	/**
	 * 类型
	 * @return
	 */
	public String getBehaviorType();
	 
}
