/*
 * Serializable bean for a wardrobe owned by one customer account, holding its id, owner id, last
 * update date, an item count and an enabled/disabled status; fields are read and written directly
 * with no checks.
 */
package com.mm.dto.almirah;

import java.io.Serializable;
import java.util.Date;

/**
 * 衣橱表
 */
public class AlmirahDto implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	//ID
	private Long almirahId;
	
	//衣橱所有者，用户账号ID
	private Long customerId;
	
	//最后修改日期
	private Date lastUpdateDate;
	
	// 数量
	private int amount;
	
	//衣橱状态 1:启用 0：禁用
	private String status;
	
	public Long getAlmirahId() {
		return almirahId;
	}
	public void setAlmirahId(Long almirahId) {
		this.almirahId = almirahId;
	}
	public Long getCustomerId() {
		return customerId;
	}
	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}
	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}
	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	/**
	 * amount is a primitive int, so an unset count reads as 0, and nothing here keeps it
	 * non-negative.
	 */
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
