/*
 * Carries one knowledge article's id, title, intro, cover, content and publish date as a
 * serializable bean with plain getters and setters.
 */
package com.mm.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * A fashion knowledge article.
 */
public class KnowledgeDTO implements Serializable {

	/**
	 * Fixed stream id: if it changes, instances serialized under the old value fail to deserialize
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = 129310222608757624L;

	public KnowledgeDTO() {
	}

	private Long knowledgeId;
	private String title;
	private String intro;
	private String cover;
	private String content;
	/**
	 * A mutable java.util.Date that the setter and getter share with the caller rather than copy.
	 */
	private Date publishDate;

	public Long getKnowledgeId() {
		return knowledgeId;
	}

	public void setKnowledgeId(Long knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}
}
