/*
 * Media that can be followed, exposing its id, AttentionTargetType, name and image path.
 */
package com.mm.api;

public interface AttentionTarget extends Media {

	public Long getAttentionTargetId();

	public AttentionTargetType getAttentionTargetType();
	
	public String getAttentionTargetName();
	
	public String getAttentionTargetImagePath();

}
