/*
 * Carries one T-stage article as a serializable bean, with a plain getter and setter for each
 * field: id, name, brand name and logo, scene city, cover, content and two dates.
 */
package com.mm.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * A T-stage (runway show) article of a brand.
 */
public class TstageDTO implements Serializable {

	/**
	 * Fixed stream id: if it changes, instances serialized under the old value fail to deserialize
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1882897683196277751L;

	public TstageDTO() {
	}

	private Long tstageId;
	private String tstageName;
	private String brandName;
	/**
	 * The brand is held as flat name and logo text, with no brand id or BrandDTO link.
	 */
	private String brandLogo;
	private String sceneCity;
	private String cover;
	private String content;
	/**
	 * publishDate and createDate are separate Date fields; neither is set from the other, and both
	 * are shared with the caller, not copied.
	 */
	private Date publishDate;
	private Date createDate;

	public Long getTstageId() {
		return tstageId;
	}

	public void setTstageId(Long tstageId) {
		this.tstageId = tstageId;
	}

	public String getTstageName() {
		return tstageName;
	}

	public void setTstageName(String tstageName) {
		this.tstageName = tstageName;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandLogo() {
		return brandLogo;
	}

	public void setBrandLogo(String brandLogo) {
		this.brandLogo = brandLogo;
	}

	public String getSceneCity() {
		return sceneCity;
	}

	public void setSceneCity(String sceneCity) {
		this.sceneCity = sceneCity;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
