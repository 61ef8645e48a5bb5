/*
 * Holds one customer's account, contact, profile and body data as a serializable bean with a
 * getter and setter per field, and exposes the customer through the AttentionTarget interface. The
 * four interface methods read existing fields rather than separate ones, so setting customerId,
 * nickName or facePath also changes what the customer reports as an attention target. The reported
 * type is always CUSTOMER. Every setter stores its argument as given, with no check, trimming or
 * copy.
 */
package com.mm.dto;

import com.mm.api.APIExtraInfo;
import com.mm.api.AttentionTarget;
import com.mm.api.AttentionTargetType;

import java.io.Serializable;
import java.util.Date;

/**
 * A user (customer) of the app: account, profile and body data. Seen as an attention
 * target it reports customerId, nickName and facePath.
 */
public class CustomerDTO implements AttentionTarget, Serializable {

	/**
	 * Fixed stream id: if it changes, instances serialized under the old value fail to deserialize
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = 673922708269132500L;

	public CustomerDTO() {
	}

	/**
	 * Fills in the id alone and leaves all other fields null, which is enough for code that reads
	 * only getCustomerId or getAttentionTargetId.
	 */
	public CustomerDTO(Long customerId) {
		this.customerId = customerId;
	}

	private Long customerId;
	private String userCode;
	private String password;
	private String newPassword;
	private String nickName;
	private String email;
	private String mobileNo;
	private String qq;
	private String weixin;
	private String weiboId;
	private String openId;
	private String sourceType;
	private String gender;
	/**
	 * Age is kept as text, not as a number, so no numeric parsing or range applies to what the
	 * caller sets.
	 */
	private String age;
	private Date regDate;
	/**
	 * Height and weight are Float wrappers, so an unknown measure stays null instead of defaulting
	 * to zero. The heightRange and weightRange strings are separate fields and are not derived
	 * from these values here.
	 */
	private Float height;
	private Float weight;
	private String heightRange;
	private String weightRange;
	private String complexion;
	/**
	 * An Integer wrapper, so null means unset, and no range is enforced.
	 */
	private Integer shoppingIndex;
	private String portrait;
	private String facePath;
	private String bgPath;
	private String signature;
	private String introduction;
	private String memo;
	private Long individualId;
	/**
	 * Held by reference and returned as set; this bean never reads into it.
	 */
	private APIExtraInfo apiExtraInfo;

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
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

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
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

	public String getComplexion() {
		return complexion;
	}

	public void setComplexion(String complexion) {
		this.complexion = complexion;
	}

	public Integer getShoppingIndex() {
		return shoppingIndex;
	}

	public void setShoppingIndex(Integer shoppingIndex) {
		this.shoppingIndex = shoppingIndex;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getFacePath() {
		return facePath;
	}

	public void setFacePath(String facePath) {
		this.facePath = facePath;
	}

	public String getBgPath() {
		return bgPath;
	}

	public void setBgPath(String bgPath) {
		this.bgPath = bgPath;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Long getIndividualId() {
		return individualId;
	}

	public void setIndividualId(Long individualId) {
		this.individualId = individualId;
	}

	public APIExtraInfo getApiExtraInfo() {
		return apiExtraInfo;
	}

	public void setApiExtraInfo(APIExtraInfo apiExtraInfo) {
		this.apiExtraInfo = apiExtraInfo;
	}

	/**
	 * The attention-target id is the customer id itself, so it is null whenever customerId is.
	 */
	@Override
	public Long getAttentionTargetId() {
		return customerId;
	}

	@Override
	public AttentionTargetType getAttentionTargetType() {
		// Fixed to CUSTOMER for every instance, whatever its fields hold.
		return AttentionTargetType.CUSTOMER;
	}

	@Override
	public String getAttentionTargetName() {
		// Reports nickName as the display name. It is null when no nickname was set, since no
		// fallback to userCode or email is tried.
		return nickName;
	}

	@Override
	public String getAttentionTargetImagePath() {
		// Reports facePath as the image, not portrait or bgPath.
		return facePath;
	}
}
