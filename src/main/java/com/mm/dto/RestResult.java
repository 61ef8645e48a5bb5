package com.mm.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The answer of every remote handler: a success flag, an error message on failure, and the
 * named results (the keys each handler documents).
 */
public class RestResult implements Serializable {

	private static final long serialVersionUID = 4420738536212905873L;

	private boolean success;

	private String errorMessage;

	private Map<String, Object> results = new HashMap<String, Object>();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Map<String, Object> getResults() {
		return results;
	}

	/**
	 * A null map is taken as an empty one, so getResult never meets a null map.
	 */
	public void setResults(Map<String, Object> results) {
		this.results = results == null ? new HashMap<String, Object>() : results;
	}

	/**
	 * The result stored under key, or null when there is none.
	 */
	public Object getResult(String key) {
		return results.get(key);
	}

	public RestResult addResult(String key, Object value) {
		results.put(key, value);
		return this;
	}
}
