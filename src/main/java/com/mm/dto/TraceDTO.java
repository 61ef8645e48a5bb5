/*
 * Describes one visit: how the visitor appears (gender, age, height, weight, face and body-shape
 * measures, portraits), when they arrived and left, which shop and terminal were involved, and the
 * products linked to the visit. Every field is set independently through its setter, and nothing
 * is derived or checked here. Because the class is Serializable, serializing a filled products
 * list works only if its ProductDTO elements are serializable too.
 */
package com.mm.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TraceDTO implements Serializable {

	/**
	 * Kept explicit, so adding fields does not change the stream id; incompatible changes, such as
	 * changing a field's type, still fail when reading data written earlier.
	 */
	private static final long serialVersionUID = 1L;

	private Long visitorId; // 单次访问ID

	private String gender; // 性别
	private Date visitTime; // 访问时间
	/**
	 * age is a String, not a number, so compare and parse it as text.
	 */
	private String age; // 年龄
	/**
	 * The exact height and weight are boxed Floats and may be null, independent of the heightRange
	 * and weightRange strings; nothing here derives one from the other.
	 */
	private Float height; // 身高
	private Float weight; // 体重
	private String heightRange; // 身高范围
	private String weightRange; // 体重范围
	private String introduction; // 仪表描述

	private String portrait; // 头像
	private String waistPortrait; // 半身像
	private Long individualId; // 个体ID
	private Long shopId; // 店铺ID
	private String shopName; // 店铺名称
	private String terminalSn; // 终端识别
	/**
	 * shoppingIndex is a primitive int, so unlike the boxed fields it reads 0, not null, when
	 * never set.
	 */
	private int shoppingIndex;

	private String faceColor;

	/**
	 * faceColor, hsv, rgb and faceShape are plain strings that are never parsed here; their format
	 * is whatever the setter receives.
	 */
	private String hsv;

	private String rgb;

	private String faceShape;

	private String bodyShapeName; // 体型名称

	/**
	 * Boxed, so null means the value was not set; nothing here orders bodyShapeRange1 against
	 * bodyShapeRange2.
	 */
	private Integer bodyShapeRange1; // 体型范围1

	private Integer bodyShapeRange2; // 体型范围2

	private Integer bodyShapeMatchLabel; // 体型匹配度

	/**
	 * leftTime is separate from visitTime and is not checked to come after it; either may be null.
	 */
	private Date leftTime; // 离开时间
	
	/**
	 * No default list: products is null until setProducts is called, so check it before iterating.
	 */
	private List<ProductDTO> products;

	public Long getVisitorId() {
		return visitorId;
	}

	public void setVisitorId(Long visitorId) {
		this.visitorId = visitorId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public Float getHeight() {
		return height;
	}

	public void setHeight(Float height) {
		this.height = height;
	}

	public Float getWeight() {
		return weight;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}

	public String getHeightRange() {
		return heightRange;
	}

	public void setHeightRange(String heightRange) {
		this.heightRange = heightRange;
	}

	public String getWeightRange() {
		return weightRange;
	}

	public void setWeightRange(String weightRange) {
		this.weightRange = weightRange;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public Long getIndividualId() {
		return individualId;
	}

	public void setIndividualId(Long individualId) {
		this.individualId = individualId;
	}

	public Date getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(Date visitTime) {
		this.visitTime = visitTime;
	}

	public Long getShopId() {
		return shopId;
	}

	public void setShopId(Long shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getTerminalSn() {
		return terminalSn;
	}

	public void setTerminalSn(String terminalSn) {
		this.terminalSn = terminalSn;
	}

	public String getWaistPortrait() {
		return waistPortrait;
	}

	public void setWaistPortrait(String waistPortrait) {
		this.waistPortrait = waistPortrait;
	}

	public String getBodyShapeName() {
		return bodyShapeName;
	}

	public void setBodyShapeName(String bodyShapeName) {
		this.bodyShapeName = bodyShapeName;
	}

	public Integer getBodyShapeRange1() {
		return bodyShapeRange1;
	}

	public void setBodyShapeRange1(Integer bodyShapeRange1) {
		this.bodyShapeRange1 = bodyShapeRange1;
	}

	public Integer getBodyShapeRange2() {
		return bodyShapeRange2;
	}

	public void setBodyShapeRange2(Integer bodyShapeRange2) {
		this.bodyShapeRange2 = bodyShapeRange2;
	}

	public Integer getBodyShapeMatchLabel() {
		return bodyShapeMatchLabel;
	}

	public void setBodyShapeMatchLabel(Integer bodyShapeMatchLabel) {
		this.bodyShapeMatchLabel = bodyShapeMatchLabel;
	}

	public Date getLeftTime() {
		return leftTime;
	}

	public void setLeftTime(Date leftTime) {
		this.leftTime = leftTime;
	}

	public String getFaceColor() {
		return faceColor;
	}

	public void setFaceColor(String faceColor) {
		this.faceColor = faceColor;
	}

	public String getHsv() {
		return hsv;
	}

	public void setHsv(String hsv) {
		this.hsv = hsv;
	}

	public String getRgb() {
		return rgb;
	}

	public void setRgb(String rgb) {
		this.rgb = rgb;
	}

	public String getFaceShape() {
		return faceShape;
	}

	public void setFaceShape(String faceShape) {
		this.faceShape = faceShape;
	}

	public int getShoppingIndex() {
		return shoppingIndex;
	}

	public void setShoppingIndex(int shoppingIndex) {
		this.shoppingIndex = shoppingIndex;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public List<ProductDTO> getProducts() {
		return products;
	}

	public void setProducts(List<ProductDTO> products) {
		this.products = products;
	}
	
}
