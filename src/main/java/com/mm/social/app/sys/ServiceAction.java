package com.mm.social.app.sys;

/** 内部服务间交换的Action类
 */
public class ServiceAction
{
	/** 网络连接异常 */
	public static final String NetworkErrorAction = "com.mm.action.NetworkErrorAction";
}
