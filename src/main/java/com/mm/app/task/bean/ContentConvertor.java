package com.mm.app.task.bean;

/**
 * 接收数据的转换
 */
public interface ContentConvertor {

	/**
	 * 转换方法
	 */
	public Object Convert(String str) throws Exception;
}
