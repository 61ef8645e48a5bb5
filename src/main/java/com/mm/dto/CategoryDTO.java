/*
 * Holds one category record as a serializable bean of eight properties, each with a getter and
 * setter that store and return the value unchanged. No setter checks or links its value, so level,
 * parentId and parentName stay consistent only if whoever fills the bean sets them together.
 */
package com.mm.dto;

import java.io.Serializable;

/**
 * A garment category; level 1 categories have no parent.
 */
public class CategoryDTO implements Serializable {

	/**
	 * Fixed stream id: if it changes, instances serialized under the old value fail to deserialize
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = 4272293729709201269L;

	public CategoryDTO() {
	}

	private Long categoryId;
	private String categoryCode;
	private String categoryName;
	/**
	 * A wrapper type, so an unset level stays null instead of reading as zero.
	 */
	private Integer categoryLevel;
	private Long parentId;
	private String parentName;
	private String status;
	private String memo;

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public Integer getCategoryLevel() {
		return categoryLevel;
	}

	public void setCategoryLevel(Integer categoryLevel) {
		this.categoryLevel = categoryLevel;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
