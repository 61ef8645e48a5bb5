package com.mm.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * A content item the shopping helper shows.
 */
public class SHContentDTO implements Serializable {

	private static final long serialVersionUID = 3969594221305485680L;

	public SHContentDTO() {
	}

	private Long contentId;
	private String title;
	private String content;
	private Date publishDate;

	public Long getContentId() {
		return contentId;
	}

	public void setContentId(Long contentId) {
		this.contentId = contentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
