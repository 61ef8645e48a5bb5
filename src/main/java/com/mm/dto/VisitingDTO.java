/*
 * Holds one visit record as a mutable bean. It records who was seen through several id fields, a
 * nickname and social account ids, and where and when through the shop, the terminal, and arrival
 * and leaving times. It also holds attributes read from the person's image: body measurements,
 * range labels, body shape, face shape and colour data. Members are plain getters and setters with
 * no validation, except getPortrait, which substitutes the big-head photo when one is set, and
 * isFemale, which derives a flag from gender. A CustomerDTO can be attached through setCustomer;
 * it starts out null.
 */
package com.mm.dto;

import com.mm.constants.Constants;

import java.util.Date;

public class VisitingDTO{
	
	private Long visitorId;
	
	private Long individualId;
	
	/**
	 * Arrival time. leftTime is kept separately, and nothing here checks that either is set or
	 * that leftTime comes after this value.
	 */
	private Date visitTime;
	
	private Long shopId;
	
	private String shopName;
	
	private String terminalSn;
	
	private String gender;
	
	private String age;
	
	/**
	 * Boxed Float rather than float, so null marks an unknown measurement; callers that unbox must
	 * check for null first, and the same holds for weight.
	 */
	private Float height;
	
	private Float weight;
	
	private String heightRange;
	
	private String weightRange;
	
	private String portrait;
	
	private String bigheadPhoto;
	
	private String faceShape;
	
	private String openId;
	
	private String weiboId;
	
	private String waistPortrait;
	
	/**
	 * Nullable score on the scale described at its getter; nothing here keeps it in range or
	 * consistent with bodyShapeRange2.
	 */
	private Integer bodyShapeRange1;
	
	private Integer bodyShapeRange2;
	
	private String bodyShapeName;
	
	/**
	 * Nullable; the 0/1/2 codes given at the getter are a convention only, and any Integer is
	 * accepted.
	 */
	private Integer bodyShapeMatchLabel;
	
	private String faceColor;
	
	private String rgb;
    
    private String hsv;
    
    private String landmarkInfo;
    
    private String faceId;
    
    private String memo;
    
    private String nickName;
    
    private Date leftTime;
    
    private Long customerId;
    
    /**
     * Primitive int, so an object that never had it set reports 0 rather than null, which cannot
     * be told apart from a real 0.
     */
    private int shoppingIndex;
    
    private String introduction;
    /**
     * Stored as a String even though the getter's note lists numeric message ids, so whether it
     * holds the word or the id is left to callers.
     */
    private String occasion;
    
    private Float score;
    
    /**
     * Package-private and starts null. getCustomer returns the same reference that setCustomer
     * stored, so changes through either reference show in both, and nothing ties it to customerId.
     */
    CustomerDTO customer = null;
    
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

	public Long getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(Long visitorId) {
        this.visitorId = visitorId;
    }
    
    
    /**
	 * 性别（M:男，F:女）
	 **/
	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * 年龄（儿童TEENAGE、青年YOUNG、中年MID、老年OLD）
	 **/
	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * 身高（单位CM）
	 **/
	public Float getHeight() {
		return height;
	}

	public void setHeight(Float height) {
		this.height = height;
	}

	/**
	 * 体重（单位KG）
	 **/
	public Float getWeight() {
		return weight;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}
	

	/**
	 * 身高范围（155CM、180CM、180CM以上，在Constants表中定义，下标见Constants中定义的字段）
	 ***/
	public String getHeightRange() {
		return heightRange;
	}

	public void setHeightRange(String heightRange) {
		this.heightRange = heightRange;
	}

	/** 
	 * 体重范围（50KG、70KG、70KG以上，Constants表中定义，下标见Constants中定义的字段）
	 **/
	public String getWeightRange() {
		return weightRange;
	}

	public void setWeightRange(String weightRange) {
		this.weightRange = weightRange;
	}


	/**
	 * 头像小图（有大头照时优先返回大头照）
	 */
	public String getPortrait() {
	    // Null is tested before trim so a missing big-head photo does not throw; a value of only
	    // spaces such as "  " trims to empty and falls through to portrait. Because the result may
	    // be bigheadPhoto, reading this getter and passing the value back to setPortrait copies
	    // the big-head photo into portrait.
	    if(bigheadPhoto != null && !"".equals(bigheadPhoto.trim())){
	        return bigheadPhoto;
	    }else{
	        // Reached when bigheadPhoto is null or blank; portrait itself may still be null.
	        return portrait;
	    }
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

	/**
	 * 到访时间
	 */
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
	
	

	/**
	 * 腰部以上照片
	 */
	public String getWaistPortrait() {
		return waistPortrait;
	}

	public void setWaistPortrait(String waistPortrait) {
		this.waistPortrait = waistPortrait;
	}

	/**
	 * 体型
	 */
	public String getBodyShapeName() {
		return bodyShapeName;
	}

	public void setBodyShapeName(String bodyShapeName) {
		this.bodyShapeName = bodyShapeName;
	}

	/**
	 * 胖瘦度范围1（0-50表示偏瘦;51-100表示瘦;101-150表示正常;151-200表示胖;200-250表示偏胖）
	 */
	public Integer getBodyShapeRange1() {
		return bodyShapeRange1;
	}

	public void setBodyShapeRange1(Integer bodyShapeRange1) {
		this.bodyShapeRange1 = bodyShapeRange1;
	}

	/**
	 * 胖瘦度范围2（0-50表示偏胖;51-100表示胖;101-150表示正常;151-200表示瘦;200-250表示偏瘦）
	 */
	public Integer getBodyShapeRange2() {
		return bodyShapeRange2;
	}

	public void setBodyShapeRange2(Integer bodyShapeRange2) {
		this.bodyShapeRange2 = bodyShapeRange2;
	}

	/**
	 * 自动分析结果与商家填写结果相似度：0未填写；1相似；2不相似
	 */
	public Integer getBodyShapeMatchLabel() {
		return bodyShapeMatchLabel;
	}

	public void setBodyShapeMatchLabel(Integer bodyShapeMatchLabel) {
		this.bodyShapeMatchLabel = bodyShapeMatchLabel;
	}

	/**
	 * 离店时间
	 */
	public Date getLeftTime() {
		return leftTime;
	}

	public void setLeftTime(Date leftTime) {
		this.leftTime = leftTime;
	}

	/**
	 * BlueColor:蓝
	 * RedColor:红
	 * YellowColor:黄
	 * GreenColor:绿
	 * SkyBlueColor:天蓝
	 * PurpleColor:紫色
	 * OrangeColor:橙色
	 * BlackColor:黑色
	 * BlackColorHair:黑发
	 * GrayColorHair:灰发
	 * WhiteColorHair:白发
	 * RedColorHair:红发
	 * PurpleColorHair:紫发
	 * YellowColorHair:黄发
	 * BrownColorHair:棕发
	 * CommonColorHair:普通色
	 * CommonColor:普通色
	 */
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

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFaceId() {
		return faceId;
	}

	public void setFaceId(String faceId) {
		this.faceId = faceId;
	}

	/**
	 * Returns the raw field, unlike getPortrait, which puts this value ahead of portrait.
	 */
	public String getBigheadPhoto() {
		return bigheadPhoto;
	}

	public void setBigheadPhoto(String bigheadPhoto) {
		this.bigheadPhoto = bigheadPhoto;
	}

	public String getLandmarkInfo() {
		return landmarkInfo;
	}

	public void setLandmarkInfo(String landmarkInfo) {
		this.landmarkInfo = landmarkInfo;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}
	
	public boolean isFemale(){
	    // The constant is the receiver of equals, so a null gender does not throw. Any value not
	    // equal to Constants.Flag_Male, including null, an empty string or one differing only in
	    // letter case, makes this return true.
	    return !Constants.Flag_Male.equals(getGender());
	}

    public CustomerDTO getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerDTO customerDTO) {
        this.customer = customerDTO;
    }
    
    public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

    /**
     * 出现场合，在约会（dating）、工作（work）、逛街（shopping）、派对（party）、运动（fiting）、照相（photographing）、其他（other）中选择，其message id值分别为：0，1，2，3，4，5，255。
     */
	public String getOccasion() {
		return occasion;
	}

	public void setOccasion(String occasion) {
		this.occasion = occasion;
	}

	
}
