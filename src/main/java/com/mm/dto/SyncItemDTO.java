/*
 * Pairs a sync key with its content string; both start null and change only through the setters.
 */
package com.mm.dto;

public class SyncItemDTO {
	private String syncKey;
	private String syncContent;
	public String getSyncKey() {
		return syncKey;
	}
	public void setSyncKey(String syncKey) {
		this.syncKey = syncKey;
	}
	public String getSyncContent() {
		return syncContent;
	}
	public void setSyncContent(String syncContent) {
		this.syncContent = syncContent;
	}

	
}
