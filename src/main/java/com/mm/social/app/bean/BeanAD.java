/*
 * Holds an ad's path as a string, which starts empty rather than null.
 */
package com.mm.social.app.bean;

/**
 * 广告包装类
 * 
 */
public class BeanAD
{
	public String path = "";
}
