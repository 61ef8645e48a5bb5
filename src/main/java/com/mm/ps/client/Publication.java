/*
 * Holds one published message: its id, topic name, Type, Status, text content and creation time.
 * Unlike the dto classes, it does not implement Serializable.
 */
package com.mm.ps.client;

import java.util.Date;

/**
 * One message published on a topic.
 */
public class Publication {
	private Long id;
	private String topic;
	private Type type;
	private Status status;
	private String content;
	/**
	 * The getter and setter share this Date instance, so changing the returned Date changes the
	 * publication.
	 */
	private Date createTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
