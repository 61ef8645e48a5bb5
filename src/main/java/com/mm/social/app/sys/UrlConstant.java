/*
 * Fixed external addresses for the web server, static resources and the update-info file. As
 * interface fields they are implicitly static and final.
 */
package com.mm.social.app.sys;

/** 所有外部URL的定义类
 */
public interface UrlConstant {
		
	String WEBSERVER = "http://192.168.0.118:9988";

	/*-------------------------------------------------------------------------*/
	/*
	 * 图片服务器
	 */
	/**
	 * 静态资源地址
	 */
	String Static_Server_URL = "http://cdn.example/";
	
	//版本控制
	String UPDATE_INFO_URL = "http://www.styleserver.example/updates/mlyc/update_version.txt";	//软件更新

	
}
