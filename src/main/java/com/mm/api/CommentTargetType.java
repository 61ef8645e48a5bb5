package com.mm.api;

/**
 * 被评论对象类型
 *
 */
public  enum CommentTargetType{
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
	 * 打折
	 */
	DISCOUNTING;
}
