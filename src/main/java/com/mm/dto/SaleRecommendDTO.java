/*
 * Groups one sale recommendation: its id, a time kept as a string, a list of suites, and the
 * visiting record it belongs to.
 */
package com.mm.dto;

import java.util.ArrayList;
import java.util.List;

public class SaleRecommendDTO {
	private String recommendTime;
	private Long id;
	/**
	 * Both start non-null, recommends as an empty list and visiting as a blank VisitingDTO, so
	 * callers can add to them without a null check.
	 */
	private List<SaleRecommendSuiteDTO> recommends = new ArrayList<SaleRecommendSuiteDTO>();
	private VisitingDTO visiting=new VisitingDTO();

	public String getRecommendTime() {
		return recommendTime;
	}

	public void setRecommendTime(String recommendTime) {
		this.recommendTime = recommendTime;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<SaleRecommendSuiteDTO> getRecommends() {
		return recommends;
	}

	public void setRecommends(List<SaleRecommendSuiteDTO> recommends) {
		this.recommends = recommends;
	}

	public VisitingDTO getVisiting() {
		return visiting;
	}

	public void setVisiting(VisitingDTO visiting) {
		this.visiting = visiting;
	}
	
	
}
