/*
 * Holds three style strings: styleEName, styleCName and styleBufferMedia. Each constructor fills a
 * leading subset of them in that order and leaves the rest null, and the setters can change any
 * one of them later.
 */
package com.mm.dto;

public class StyleDTO {
	private String styleEName;
	private String styleCName;
	private String styleBufferMedia;

	public StyleDTO() {
		super();
	}

	public StyleDTO(String styleEName) {
		super();
		this.styleEName = styleEName;
	}

	public StyleDTO(String styleEName, String styleCName) {
		super();
		this.styleEName = styleEName;
		this.styleCName = styleCName;
	}

	/**
	 * The only constructor that sets styleBufferMedia; the shorter constructors leave it null.
	 */
	public StyleDTO(String styleEName, String styleCName,
			String styleBufferMedia) {
		super();
		this.styleEName = styleEName;
		this.styleCName = styleCName;
		this.styleBufferMedia = styleBufferMedia;
	}

	public String getStyleEName() {
		return styleEName;
	}

	public void setStyleEName(String styleEName) {
		this.styleEName = styleEName;
	}

	public String getStyleCName() {
		return styleCName;
	}

	public void setStyleCName(String styleCName) {
		this.styleCName = styleCName;
	}

	public String getStyleBufferMedia() {
		return styleBufferMedia;
	}

	public void setStyleBufferMedia(String styleBufferMedia) {
		this.styleBufferMedia = styleBufferMedia;
	}

}
