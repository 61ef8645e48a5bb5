/*
 * Attribute input kinds, each holding a display label.
 */
package com.mm.dto;

public enum AttributeTypeDTO {
	RADIO("单选"),
	CHECKBOX("多选"),
	SELECT("下拉");
	
	private String key;
	AttributeTypeDTO(String key){
		this.key=key;
	}
	public String getKey() {
		return key;
	}	
	
	/**
	 * Returns the constant's name, such as RADIO, not the label.
	 */
	public String getValue() {
		return this.name();
	}
}
