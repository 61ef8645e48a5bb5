/*
 * Carries one wardrobe garment across Java serialization: the ids of the customer and
 * sub-category, their display names, the picture's path and size, its attribute values as text, a
 * description and two timestamps. The file field is a Document, which writes the picture's bytes
 * along with its path, so the receiving side gets its own copy of the uploaded file.
 */
package com.mm.dto.almirah;

import com.mm.rmi.core.Document;

import java.io.Serializable;
import java.util.Date;

/**
 * 衣橱明细表: one garment of a customer's wardrobe, with its picture file when uploaded.
 */
public class AlmirahDetailDto implements Serializable {

	/**
	 * Fixed so that both sides keep reading each other's objects as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 960550061707769044L;

	public AlmirahDetailDto() {
	}

	private Long almirahDetailId;
	private Long customerId;
	private Long subCategoryId;
	private String subCategoryName;
	private String categoryName;
	private String picPath;
	/**
	 * Width, height, localId and operationFlag are ints, so an unset value reads as 0 rather than
	 * null, unlike the Long ids.
	 */
	private int width;
	private int height;
	private int localId;
	/**
	 * When it is set to an existing file, serialization carries that file's bytes. The object read
	 * back names a new file under the temporary directory, not the sender's path.
	 */
	private Document file;
	private String attsValuesJson;
	private String describe;
	private int operationFlag;
	/**
	 * The getters and setters share these Date instances, so changing a returned Date changes this
	 * object.
	 */
	private Date createDate;
	private Date modifyDate;

	public Long getAlmirahDetailId() {
		return almirahDetailId;
	}

	public void setAlmirahDetailId(Long almirahDetailId) {
		this.almirahDetailId = almirahDetailId;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public Long getSubCategoryId() {
		return subCategoryId;
	}

	public void setSubCategoryId(Long subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public Document getFile() {
		return file;
	}

	public void setFile(Document file) {
		this.file = file;
	}

	public String getAttsValuesJson() {
		return attsValuesJson;
	}

	public void setAttsValuesJson(String attsValuesJson) {
		this.attsValuesJson = attsValuesJson;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getOperationFlag() {
		return operationFlag;
	}

	public void setOperationFlag(int operationFlag) {
		this.operationFlag = operationFlag;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
}
