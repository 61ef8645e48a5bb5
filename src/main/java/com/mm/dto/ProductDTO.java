/*
 * Holds one product as a serializable bean and lets it serve as both an action target and a
 * comment target, so PraiseDTO and CommentDTO can point at it. Both interfaces read the same three
 * fields, productId, productName and defaultPicture, so a change to any of them shows under both.
 * Brand data is held twice, as brandId, brandName and brandLogo and as a nested BrandDTO, and no
 * setter keeps the two in step. The same goes for suit and children. Setters store references as
 * given, without copies.
 */
package com.mm.dto;

import com.mm.api.APIExtraInfo;
import com.mm.api.ActionTarget;
import com.mm.api.ActionTargetType;
import com.mm.api.CommentTarget;
import com.mm.api.CommentTargetType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A product of a brand's shop. A suit lists its pieces as children. As action and comment
 * target it reports productId, productName and defaultPicture.
 */
public class ProductDTO implements ActionTarget, CommentTarget, Serializable {

	private static final long serialVersionUID = 772521504122939749L;

	public ProductDTO() {
	}

	/**
	 * Only productId is set, which is enough for code that reads just the id or either target id.
	 */
	public ProductDTO(Long productId) {
		this.productId = productId;
	}

	private Long productId;
	private String productCode;
	private String productName;
	private Long brandId;
	private String brandName;
	private String brandLogo;
	/**
	 * A full brand bean beside the flat brand fields above; either may be filled without the
	 * other.
	 */
	private BrandDTO brand;
	private Long categoryId;
	private Long shopId;
	private String shopName;
	private Long customerId;
	/**
	 * Prices are text, so no numeric format or currency is applied here. price and mprice are set
	 * independently.
	 */
	private String price;
	private String mprice;
	/**
	 * Also serves as the image path of both target views, and it is not taken from picturePaths.
	 */
	private String defaultPicture;
	private List<String> picturePaths;
	/**
	 * Maps attribute names to values; as with any Map, a repeated attribute name keeps only the
	 * last value put.
	 */
	private Map<String, String> attrANDvalues;
	/**
	 * A primitive, so an unset flag reads false.
	 */
	private boolean suit;
	/**
	 * Same type as the enclosing bean, so pieces can nest; nothing here requires suit to be true
	 * when children are set.
	 */
	private List<ProductDTO> children;
	private String detail;
	private String memo;
	private String status;
	private Date listingDate;
	private Date delistingDate;
	/**
	 * visitDate is a String while visitTime is a Date; the two are set separately and neither is
	 * derived from the other.
	 */
	private String visitDate;
	private Date visitTime;
	private APIExtraInfo apiExtraInfo;

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public Long getBrandId() {
		return brandId;
	}

	public void setBrandId(Long brandId) {
		this.brandId = brandId;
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

	public BrandDTO getBrand() {
		return brand;
	}

	public void setBrand(BrandDTO brand) {
		this.brand = brand;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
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

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMprice() {
		return mprice;
	}

	public void setMprice(String mprice) {
		this.mprice = mprice;
	}

	public String getDefaultPicture() {
		return defaultPicture;
	}

	public void setDefaultPicture(String defaultPicture) {
		this.defaultPicture = defaultPicture;
	}

	public List<String> getPicturePaths() {
		return picturePaths;
	}

	public void setPicturePaths(List<String> picturePaths) {
		this.picturePaths = picturePaths;
	}

	public Map<String, String> getAttrANDvalues() {
		return attrANDvalues;
	}

	public void setAttrANDvalues(Map<String, String> attrANDvalues) {
		this.attrANDvalues = attrANDvalues;
	}

	public boolean isSuit() {
		return suit;
	}

	public void setSuit(boolean suit) {
		this.suit = suit;
	}

	public List<ProductDTO> getChildren() {
		return children;
	}

	public void setChildren(List<ProductDTO> children) {
		this.children = children;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getListingDate() {
		return listingDate;
	}

	public void setListingDate(Date listingDate) {
		this.listingDate = listingDate;
	}

	public Date getDelistingDate() {
		return delistingDate;
	}

	public void setDelistingDate(Date delistingDate) {
		this.delistingDate = delistingDate;
	}

	public String getVisitDate() {
		return visitDate;
	}

	public void setVisitDate(String visitDate) {
		this.visitDate = visitDate;
	}

	public Date getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(Date visitTime) {
		this.visitTime = visitTime;
	}

	public APIExtraInfo getApiExtraInfo() {
		return apiExtraInfo;
	}

	public void setApiExtraInfo(APIExtraInfo apiExtraInfo) {
		this.apiExtraInfo = apiExtraInfo;
	}

	@Override
	public Long getActionTargetId() {
		// Same value as getCommentTargetId, since both return productId.
		return productId;
	}

	@Override
	public ActionTargetType getActionTargetType() {
		// Always PRODUCT, whatever the fields hold; getCommentTargetType likewise always returns
		// PRODUCT.
		return ActionTargetType.PRODUCT;
	}

	@Override
	public String getActionTargetName() {
		return productName;
	}

	@Override
	public String getActionTargetImagePath() {
		// Returns defaultPicture, which is null until set; picturePaths is not consulted.
		return defaultPicture;
	}

	@Override
	public Long getCommentTargetId() {
		return productId;
	}

	@Override
	public CommentTargetType getCommentTargetType() {
		return CommentTargetType.PRODUCT;
	}

	@Override
	public String getCommentTargetName() {
		return productName;
	}

	@Override
	public String getCommentTargetImagePath() {
		return defaultPicture;
	}
}
