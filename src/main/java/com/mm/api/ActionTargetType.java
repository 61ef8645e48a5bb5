package com.mm.api;

/**
 * 动作目标类型
 *
 */
public enum ActionTargetType {
	/**
	 * 空
	 */
	NULL,
	/**
	 * 产品
	 */
	PRODUCT,
	/**
	 * 品牌
	 */
	BRAND,
	/**
	 * 秀
	 */
	SHOW,
	/**
	 * 打折信息
	 */
	DISCOUNTING;
}
