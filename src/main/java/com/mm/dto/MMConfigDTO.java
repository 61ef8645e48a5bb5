/*
 * Configuration holder for named terminal cameras and a visitor portrait URL.
 */
package com.mm.dto;

import java.util.HashMap;
import java.util.Map;

public class MMConfigDTO {
	/**
	 * Starts as an empty map, so the getter is not null unless null is set; the getter returns
	 * this same map, not a copy.
	 */
	private Map<String,String> terminalCameras=new HashMap<String,String>(); //key：摄像头名称，value：摄像头类型
	private String visitorPortraitUrl;

	public Map<String, String> getTerminalCameras() {
		return terminalCameras;
	}

	public void setTerminalCameras(Map<String, String> terminalCameras) {
		this.terminalCameras = terminalCameras;
	}

	public String getVisitorPortraitUrl() {
		return visitorPortraitUrl;
	}

	public void setVisitorPortraitUrl(String visitorPortraitUrl) {
		this.visitorPortraitUrl = visitorPortraitUrl;
	}
	
	
	
}
