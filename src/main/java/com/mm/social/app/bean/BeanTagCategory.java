/*
 * Holds a tag category with its id, its name and the tag values under it; a new instance starts
 * usable (state 0).
 */
package com.mm.social.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BeanTagCategory implements Serializable {

	private static final long serialVersionUID = 2720956398149395627L;

	public static final int STATE_USEFUL = 0; // 状态：可用
	public static final int STATE_USELESS = 1; // 状态：不可用（删除）

	public long id;
	public String name;
	public ArrayList<BeanTagValue> values = new ArrayList<BeanTagValue>();

	public int localState = STATE_USEFUL;

}
