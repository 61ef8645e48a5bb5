/*
 * Describes one terminal: its id and serial string, when it was built, where it currently is, the
 * merchant, brand and shop it is currently assigned to, a status and a free memo. All fields start
 * null and are set independently. Nothing here keeps the merchant, brand and shop ids consistent
 * with one another.
 */
package com.mm.dto;

import java.util.Date;

public class TerminalDTO {

	private Long terminalId;
	private String terminalSn;
	private Date buildTime;
	private String currentLocation;
	private Long currentMerchantId;
	private Long currentBrandId;
	private Long currentShopId;
	/**
	 * status is a free string with no fixed set of values in this class.
	 */
	private String status;
	private String memo;

	public Long getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(Long terminalId) {
		this.terminalId = terminalId;
	}

	public String getTerminalSn() {
		return terminalSn;
	}

	public void setTerminalSn(String terminalSn) {
		this.terminalSn = terminalSn;
	}

	public Date getBuildTime() {
		return buildTime;
	}

	public void setBuildTime(Date buildTime) {
		this.buildTime = buildTime;
	}

	public String getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(String currentLocation) {
		this.currentLocation = currentLocation;
	}

	public Long getCurrentMerchantId() {
		return currentMerchantId;
	}

	public void setCurrentMerchantId(Long currentMerchantId) {
		this.currentMerchantId = currentMerchantId;
	}

	public Long getCurrentBrandId() {
		return currentBrandId;
	}

	public void setCurrentBrandId(Long currentBrandId) {
		this.currentBrandId = currentBrandId;
	}

	public Long getCurrentShopId() {
		return currentShopId;
	}

	public void setCurrentShopId(Long currentShopId) {
		this.currentShopId = currentShopId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

}
