/*
 * Holds one discounted goods item as a serializable bean and lets it stand as an action target, so
 * it can sit in PraiseDTO.target. The three prices are independent Double fields. No setter
 * derives discount from originalPrice and currentPrice or checks that the three agree, so callers
 * must keep them in step.
 */
package com.mm.dto;

import com.mm.api.APIExtraInfo;
import com.mm.api.ActionTarget;
import com.mm.api.ActionTargetType;

import java.io.Serializable;

/**
 * A discount on a goods item. As action target it reports discountingId, goodsName and
 * picPath.
 */
public class DiscountingDTO implements ActionTarget, Serializable {

	private static final long serialVersionUID = 984787340366017743L;

	public DiscountingDTO() {
	}

	/**
	 * Only the id is set; every other field stays null.
	 */
	public DiscountingDTO(Long discountingId) {
		this.discountingId = discountingId;
	}

	private Long discountingId;
	private String goodsName;
	private Double originalPrice;
	private Double currentPrice;
	/**
	 * Stored as given; nothing here fixes whether it is a ratio or a percentage.
	 */
	private Double discount;
	private String picPath;
	private String source;
	private String url;
	private APIExtraInfo apiExtraInfo;

	public Long getDiscountingId() {
		return discountingId;
	}

	public void setDiscountingId(Long discountingId) {
		this.discountingId = discountingId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public Double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(Double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public Double getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(Double currentPrice) {
		this.currentPrice = currentPrice;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public APIExtraInfo getApiExtraInfo() {
		return apiExtraInfo;
	}

	public void setApiExtraInfo(APIExtraInfo apiExtraInfo) {
		this.apiExtraInfo = apiExtraInfo;
	}

	@Override
	public Long getActionTargetId() {
		// The action-target id is discountingId, so it is null until that field is set.
		return discountingId;
	}

	@Override
	public ActionTargetType getActionTargetType() {
		// Returns the DISCOUNTING constant for every instance.
		return ActionTargetType.DISCOUNTING;
	}

	@Override
	public String getActionTargetName() {
		// goodsName serves as the action-target name, and picPath below as its image.
		return goodsName;
	}

	@Override
	public String getActionTargetImagePath() {
		return picPath;
	}
}
