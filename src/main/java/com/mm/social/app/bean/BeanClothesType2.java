/*
 * Holds a second-level clothes type with its count, id, name and drawable id.
 */
package com.mm.social.app.bean;

@Deprecated
public class BeanClothesType2 {

	public static final long TYPE2_ALL = 0;

	public int count;
	public long type;
	public String name;
	public int drawId;
}
