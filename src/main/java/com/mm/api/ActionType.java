package com.mm.api;

/**
 * 动作类型
 *
 */
public  enum ActionType{
	/**
	 * 赞
	 */
	PRAISE,
	/**
	 * 喜爱
	 */
	LIKE,
	/**
	 * 看
	 */
	VIEW;
}
