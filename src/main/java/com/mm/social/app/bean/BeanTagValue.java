/*
 * Holds one tag value, usable (state 0) by default, together with the id and name of the category
 * it belongs to in cid and cname.
 */
package com.mm.social.app.bean;

import java.io.Serializable;

public class BeanTagValue implements Serializable {

	private static final long serialVersionUID = -3151166094799182868L;

	public static final int STATE_USEFUL = 0; // 状态：可用
	public static final int STATE_USELESS = 1; // 状态：不可用（删除）

	public int id;
	public String name;
	public int localState = STATE_USEFUL;

	public int cid;
	public String cname;

}
