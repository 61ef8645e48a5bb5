/*
 * Records a binding between a terminal, identified by its serial string, and the device id held in
 * shDeviceId. It also keeps the bind time, the bind status, the time of the last operation, and
 * its own id.
 */
package com.mm.dto;

import java.util.Date;

public class TerminalSHelperDTO {
	private Long id;

	private String terminalSn;

	private String shDeviceId;

	/**
	 * bindTime and lastOptTime are separate fields; setting one never updates the other, and both
	 * start null.
	 */
	private Date bindTime;

	private String bindStatus;

	private Date lastOptTime;

	public String getTerminalSn() {
		return terminalSn;
	}

	public void setTerminalSn(String terminalSn) {
		this.terminalSn = terminalSn;
	}

	public String getShDeviceId() {
		return shDeviceId;
	}

	public void setShDeviceId(String shDeviceId) {
		this.shDeviceId = shDeviceId;
	}

	public Date getBindTime() {
		return bindTime;
	}

	public void setBindTime(Date bindTime) {
		this.bindTime = bindTime;
	}

	public String getBindStatus() {
		return bindStatus;
	}

	public void setBindStatus(String bindStatus) {
		this.bindStatus = bindStatus;
	}

	public Date getLastOptTime() {
		return lastOptTime;
	}

	public void setLastOptTime(Date lastOptTime) {
		this.lastOptTime = lastOptTime;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
