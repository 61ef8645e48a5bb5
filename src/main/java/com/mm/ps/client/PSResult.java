package com.mm.ps.client;

import java.util.Map;

/**
 * The server's answer to every call: whether it succeeded, why not, and the named data.
 */
public class PSResult {
	private Boolean success;
	private String message;
	private Map<String, Object> datas;

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Map<String, Object> getDatas() {
		return datas;
	}

	public void setDatas(Map<String, Object> datas) {
		this.datas = datas;
	}
}
