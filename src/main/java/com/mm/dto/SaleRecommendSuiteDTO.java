/*
 * One recommended entry that pairs a content URL with its tip text; both fields start null.
 */
package com.mm.dto;

public class SaleRecommendSuiteDTO {
	private String contentURL;

	private String recommendTips;

	public String getContentURL() {
		return contentURL;
	}

	public void setContentURL(String contentURL) {
		this.contentURL = contentURL;
	}

	public String getRecommendTips() {
		return recommendTips;
	}

	public void setRecommendTips(String recommendTips) {
		this.recommendTips = recommendTips;
	}

}
