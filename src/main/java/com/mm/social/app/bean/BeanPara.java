/*
 * Serializable holder for one parameter row of a customer: a name, a value and a key, each with a
 * plain getter and setter and no checks.
 */
package com.mm.social.app.bean;

import java.io.Serializable;

/**
 * 本地参数（表 Para），_id 存的是用户 id
 */
public class BeanPara implements Serializable {

	/**
	 * Fixed so that the serialized form stays readable across builds while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it stays null until set.
	 */
	private Long customerId;
	private String paraname;
	private String paravalue;
	private String parakey;

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public String getParaname() {
		return paraname;
	}

	public void setParaname(String paraname) {
		this.paraname = paraname;
	}

	public String getParavalue() {
		return paravalue;
	}

	public void setParavalue(String paravalue) {
		this.paravalue = paravalue;
	}

	public String getParakey() {
		return parakey;
	}

	public void setParakey(String parakey) {
		this.parakey = parakey;
	}
}
