package com.mm.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * A product a customer wishes for.
 */
public class WishListDTO implements Serializable {

	private static final long serialVersionUID = 803913161383766742L;

	public WishListDTO() {
	}

	private Long wishId;
	private Long customerId;
	private Long productId;
	private Date createDate;

	public Long getWishId() {
		return wishId;
	}

	public void setWishId(Long wishId) {
		this.wishId = wishId;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
