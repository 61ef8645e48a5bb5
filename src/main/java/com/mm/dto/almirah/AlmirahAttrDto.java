/*
 * Serializable bean for one row that links a wardrobe detail entry to an attribute and a chosen
 * value of that attribute; its four Long ids are set and read directly with no validation, so any
 * of them may be null.
 */
package com.mm.dto.almirah;

import java.io.Serializable;

/**
 * 衣橱关联属性表
 */
public class AlmirahAttrDto implements Serializable {

	private static final long serialVersionUID = 1L;
	
	//ID
	private Long almirahAttrId;
	
	//衣橱明细ID
	private Long almirahDetailId;
	
	//属性ID
	private Long attributeId;
	
	//属性值ID
	private Long attrValueId;
	
	public Long getAlmirahAttrId() {
		return almirahAttrId;
	}
	public void setAlmirahAttrId(Long almirahAttrId) {
		this.almirahAttrId = almirahAttrId;
	}
	public Long getAlmirahDetailId() {
		return almirahDetailId;
	}
	public void setAlmirahDetailId(Long almirahDetailId) {
		this.almirahDetailId = almirahDetailId;
	}
	public Long getAttributeId() {
		return attributeId;
	}
	public void setAttributeId(Long attributeId) {
		this.attributeId = attributeId;
	}
	public Long getAttrValueId() {
		return attrValueId;
	}
	public void setAttrValueId(Long attrValueId) {
		this.attrValueId = attrValueId;
	}
}
