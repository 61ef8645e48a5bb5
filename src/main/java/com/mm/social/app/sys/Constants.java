/*
 * Mutable shared strings; App.initLongTime overwrites Base_Server_Url at startup.
 */
package com.mm.social.app.sys;

public class Constants {

	//衣橱等资源URL
	public static String Base_Server_Url = "http://www.styleserver.example:8090";

	public static String Default_Brand_Name = "#";	//默认品牌名称

	public static String Default_Brand_Idea = "还没有详细的品牌故事哦.";

}
