/*
 * Serializable bean for one outfit match of a customer. It carries the match id, date, picture
 * path and size, the template kind, a map of item ids by key, an attached Document, a JSON string
 * of attribute values, a description, and an operation flag telling which change the record stands
 * for. Public constants list the template kinds, slot letters and operation codes, though the
 * setters accept any value. All state is read and written directly, and nothing is derived.
 */
package com.mm.dto.almirah;

import com.mm.rmi.core.Document;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * 衣橱搭配表
 */
public class AlmirahMatchDto implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	// ID
	private Long almirahMatchId;
	
	//用户账号ID
	private Long customerId;
	
	//搭配日期
	private Date matchDate;
	
	//原始照片路径
	private String mainPicPath;
	
	/**
	 * Template kinds for matchModel; setMatchModel does not check its argument against them, and
	 * an unset matchModel reads as 0, which matches none.
	 */
	public static final int matchModel_1 = 1;
	public static final int matchModel_2 = 2;
	public static final int matchModel_3 = 3;
	
	public static final String position_A = "A";
	public static final String position_B = "B";
	public static final String position_C = "C";
	public static final String position_D = "D";
	public static final String position_E = "E";
	
	//宽
	private int width;
	//高
	private int height;
	
	//本地照片PATH
	private String path; 
	private int localId; 
	private int matchModel; //模板样式
	/**
	 * Stored and returned by reference, so changes through either side show in the caller's map;
	 * it starts null until setDetailMap is called.
	 */
	private Map<String, Long> detailMap;
	private Document file;
	private Date modifyDate;
    //所有属性JSON
	private String attsValuesJson;
	
	private String describe;
	
	/**
	 * Defaults to 0, which is none of the operation codes below, until setOperationFlag is called.
	 */
	private int operationFlag;
	
	public static final int operation_inster = 1;
	public static final int operation_update = 2;
	public static final int operation_delete = 3;
	
	public Long getAlmirahMatchId() {
		return almirahMatchId;
	}
	public void setAlmirahMatchId(Long almirahMatchId) {
		this.almirahMatchId = almirahMatchId;
	}
	public Long getCustomerId() {
		return customerId;
	}
	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}
	public Date getMatchDate() {
		return matchDate;
	}
	public void setMatchDate(Date matchDate) {
		this.matchDate = matchDate;
	}
	public String getMainPicPath() {
		return mainPicPath;
	}
	public void setMainPicPath(String mainPicPath) {
		this.mainPicPath = mainPicPath;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getLocalId() {
		return localId;
	}
	public void setLocalId(int localId) {
		this.localId = localId;
	}
	
	public int getMatchModel() {
		return matchModel;
	}
	public void setMatchModel(int matchModel) {
		this.matchModel = matchModel;
	}
	public Map<String, Long> getDetailMap() {
		return detailMap;
	}
	public void setDetailMap(Map<String, Long> detailMap) {
		this.detailMap = detailMap;
	}
	public Document getFile() {
		return file;
	}
	public void setFile(Document file) {
		this.file = file;
	}
	public Date getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
	public String getAttsValuesJson() {
		return attsValuesJson;
	}
	public void setAttsValuesJson(String attsValuesJson) {
		this.attsValuesJson = attsValuesJson;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public int getOperationFlag() {
		return operationFlag;
	}
	public void setOperationFlag(int operationFlag) {
		this.operationFlag = operationFlag;
	}
}
