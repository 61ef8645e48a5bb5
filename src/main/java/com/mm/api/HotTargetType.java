package com.mm.api;

/**
 * 热门目标类型
 *
 */
public enum HotTargetType {
	/**
	 * 空
	 */
	NULL,
	/**
	 * 产品
	 */
	PRODUCT,
	/**
	 * 秀
	 */
	SHOW,
	/**
	 * 打折信息
	 */
	DISCOUNTING;
}
