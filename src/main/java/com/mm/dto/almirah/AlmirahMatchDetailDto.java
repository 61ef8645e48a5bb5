/*
 * Serializable bean tying one wardrobe detail entry to one outfit match: it carries the detail id,
 * the match id, the match-detail id and the text position the item takes in that match, through
 * getters and setters only, with no checks.
 */
package com.mm.dto.almirah;

import java.io.Serializable;

/**
 * 换装与衣橱关系表
 */
public class AlmirahMatchDetailDto implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	//衣橱明细ID
	private Long almirahDetailId;
	
	//搭配ID
	private Long almirahMatchId;
	
	//搭配明细ID
	private Long matchDetailId;
	
	//搭配位置
	private String matchPosition;
	
	
	public Long getMatchDetailId() {
		return matchDetailId;
	}
	public void setMatchDetailId(Long matchDetailId) {
		this.matchDetailId = matchDetailId;
	}
	
	public Long getAlmirahMatchId() {
		return almirahMatchId;
	}
	public void setAlmirahMatchId(Long almirahMatchId) {
		this.almirahMatchId = almirahMatchId;
	}
	public Long getAlmirahDetailId() {
		return almirahDetailId;
	}
	public void setAlmirahDetailId(Long almirahDetailId) {
		this.almirahDetailId = almirahDetailId;
	}
	/**
	 * Plain String; AlmirahMatchDto defines position_A to position_E as constants, but this setter
	 * accepts any value.
	 */
	public String getMatchPosition() {
		return matchPosition;
	}
	public void setMatchPosition(String matchPosition) {
		this.matchPosition = matchPosition;
	}
}
