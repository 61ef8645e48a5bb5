/*
 * Media that can be commented on, exposing its id, CommentTargetType, name and image path.
 */
package com.mm.api;

/**
 * 被评论对象信息
 * 
 *
 */
public interface CommentTarget extends Media {

	
	
	public Long getCommentTargetId();

 
	public CommentTargetType getCommentTargetType();

	 
	public String getCommentTargetName();

	 
	public String getCommentTargetImagePath();

}
