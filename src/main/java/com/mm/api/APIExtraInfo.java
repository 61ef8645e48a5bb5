/*
 * Serializable holder of social data for one target, identified by a Long targetId: three flags
 * for whether it is followed, liked or viewed, and int counters for follows, likes, views,
 * comments, shows, idols, show likes and collections. Media implementations carry one through
 * getApiExtraInfo and setApiExtraInfo. It has no logic. Every field is read and written through
 * plain accessors with no checks, so negative counts or a null id pass through unchanged.
 */
package com.mm.api;

import java.io.Serializable;

public class  APIExtraInfo  implements Serializable{

	 

	/**
	 * Kept fixed so that serialized instances stay readable after compatible field changes;
	 * changing it makes existing serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -3498850655698291600L;
	//是否关注
	private boolean  attented;
	//是否喜欢
	private boolean  liked;
	//是否浏览
	private boolean  viewed;
	//关注数
	private int  attentCount;
	//喜欢数
	private int  likeCount;
	//浏览数
	private int  viewCount;
	//评论数
	private int  commentCount;
	/**
	 * Leaves every flag false, every count zero and targetId null.
	 */
	public APIExtraInfo(){}
	/**
	 * Sets only the four original counters; the flags, targetId and the four later counters keep
	 * their defaults.
	 */
	public APIExtraInfo(int attentCount,int likeCount,int viewCount,int commentCount){
		this.attentCount=attentCount;
		this.likeCount=likeCount;
		this.viewCount=viewCount;
		this.commentCount=commentCount;
	}

	/**
	 * 对象ID
	 */
	private Long targetId;
	/**
	 * None of these four counters is set by either constructor, so they stay 0 until their setters
	 * run.
	 */
	private int showCount;
	private int idolCount;
	private int showLikeCount;
	private int collectCount;
	public boolean isAttented() {
		return attented;
	}

	public void setAttented(boolean attented) {
		this.attented = attented;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}
	
	public boolean isViewed() {
		return viewed;
	}

	public void setViewed(boolean viewed) {
		this.viewed = viewed;
	}
	
	public int getAttentCount() {
		return attentCount;
	}

	public void setAttentCount(int attentCount) {
		this.attentCount = attentCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}
	public int getShowCount() {
		return showCount;
	}
	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}
	public int getIdolCount() {
		return idolCount;
	}
	public void setIdolCount(int idolCount) {
		this.idolCount = idolCount;
	}
	public int getShowLikeCount() {
		return showLikeCount;
	}
	public void setShowLikeCount(int showLikeCount) {
		this.showLikeCount = showLikeCount;
	}
	public int getCollectCount() {
		return collectCount;
	}
	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}
}
