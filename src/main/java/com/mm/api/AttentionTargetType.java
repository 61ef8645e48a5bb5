package com.mm.api;

/**
 * 关注对象类型
 *
 */
public enum AttentionTargetType {
	/**
	 * 空
	 */
	NULL,
	/**
	 * 用户
	 */
	CUSTOMER,
	/**
	 * 品牌
	 */
	BRAND;
	 

}
