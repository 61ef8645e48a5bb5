package com.mm.api;

/**
 * 热门类型
 *
 */
public  enum HotType{
	/**
	 * 热门
	 */
	HOT,
	/**
	 * 推荐
	 */
	Recommend;
}
