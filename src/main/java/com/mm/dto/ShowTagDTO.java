/*
 * Describes one tag placed on a show: its text, its kind, the direction it points, its position as
 * percentages, and the ids of the show, target and creating customer. Kind and direction are plain
 * strings, and the constants here give their codes. No method here validates anything; each setter
 * stores what it receives.
 */
package com.mm.dto;

import java.io.Serializable;

public class ShowTagDTO implements Serializable {
	/**
	 * tagType takes one of these codes, "1" to "5". They are Strings, so compare them with equals,
	 * not ==.
	 */
	public static final String TAGTYPE_BRAND = "1";

	public static final String TAGTYPE_LOCATION = "2";

	public static final String TAGTYPE_CustomPoint = "3";

	public static final String TAGTYPE_Style = "4";
	
	public static final String TAGTYPE_Activity="5";
	
	/**
	 * Codes for orientation. Any other string is stored as is, since setOrientation does no
	 * checking.
	 */
	public static final String ORIENTATION_LEFT="1";
	public static final String ORIENTATION_RIGHT="2";

	private static final long serialVersionUID = 1L;

	private Long tagId;

	private Long targetId;

	private String tagText;

	private String orientation; // 标签指向方向

	/**
	 * Primitive floats default to 0, so an unset tag reads as 0 from the left and 0 from the top.
	 */
	private float tagLeft; // 标签距离顶点左侧的距离 （百分比）

	private float tagTop; // 标签距离顶点上侧的距离 （百分比）

	private String tagType; // 标签类型

	private Long showId; // 标签所属搭配id

	private Long customerId; // 标签创建用户

	public Long getTagId() {
		return tagId;
	}

	public void setTagId(Long tagId) {
		this.tagId = tagId;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public String getTagText() {
		return tagText;
	}

	public void setTagText(String tagText) {
		this.tagText = tagText;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public float getTagLeft() {
		return tagLeft;
	}

	public void setTagLeft(float tagLeft) {
		this.tagLeft = tagLeft;
	}

	public float getTagTop() {
		return tagTop;
	}

	public void setTagTop(float tagTop) {
		this.tagTop = tagTop;
	}

	public String getTagType() {
		return tagType;
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	public Long getShowId() {
		return showId;
	}

	public void setShowId(Long showId) {
		this.showId = showId;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

}
