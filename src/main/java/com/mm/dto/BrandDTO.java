/*
 * Holds one brand's record: ids, name, level, logo, descriptive text, status, source, and several
 * url and id strings. It implements ActionTarget, CommentTarget and AttentionTarget by mapping
 * each interface's id, name and image path onto the same three fields, brandid, brandname and
 * logo, and by reporting BRAND as the type. As a result, one brand object can be passed wherever
 * any of those targets is expected. getShortIdea derives a shortened form of idea for display.
 */
package com.mm.dto;

import com.mm.api.APIExtraInfo;
import com.mm.api.ActionTarget;
import com.mm.api.ActionTargetType;
import com.mm.api.AttentionTarget;
import com.mm.api.AttentionTargetType;
import com.mm.api.CommentTarget;
import com.mm.api.CommentTargetType;
import com.mm.utils.SimpleStringUtils;

import java.io.Serializable;
import java.util.Date;

public class BrandDTO implements ActionTarget, CommentTarget,
AttentionTarget ,Serializable {
	
	

	//构造函数
	public BrandDTO(){};
	/**
	 * Sets only the id, giving a reference object whose other fields stay null apart from
	 * createdate.
	 */
	public BrandDTO(Long brandid){
		this.brandid=brandid;
	};

	private static final long serialVersionUID = 744923376425819604L;

	private Long brandid;

	private Long merchantid;

	private String brandname;

	private String brandlevel;

	private String dispchar;

	/**
	 * Defaults to construction time with either constructor, because field initializers run before
	 * each constructor body.
	 */
	private Date createdate = new Date();

	private String idea;

	private String style;

	private String logo;

	private String status;

	/**
	 * Boxed, so source and isHot can be null as well as any integer; nothing here limits them to a
	 * fixed set.
	 */
	private Integer source;

    /**
     * These url and id strings are stored as given; nothing here splits otherurls or otherids or
     * checks them against each other.
     */
    private String jdurl;

    private String tmallurl;

    private String otherurls;

    private String jdid;

    private String tmallid;

    private String otherids;

    private Integer isHot;

    private APIExtraInfo apiExtraInfo;

	public Long getBrandid() {
		return brandid;
	}

	public void setBrandid(Long brandid) {
		this.brandid = brandid;
	}

	public Long getMerchantid() {
		return merchantid;
	}

	public void setMerchantid(Long merchantid) {
		this.merchantid = merchantid;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getBrandlevel() {
		return brandlevel;
	}

	public void setBrandlevel(String brandlevel) {
		this.brandlevel = brandlevel;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public String getDispchar() {
		return dispchar;
	}

	public void setDispchar(String dispchar) {
		this.dispchar = dispchar;
	}

	public String getIdea() {
		return idea;
	}

	public void setIdea(String idea) {
		this.idea = idea;
	}
	
	/**
	 * Delegates to SimpleStringUtils.substrChinese with a limit of 20, so how length is counted
	 * and what a null idea yields are both decided by that helper.
	 */
	public String getShortIdea(){
		return SimpleStringUtils.substrChinese(this.idea, 20);
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * All three target views read brandid, brandname and logo. Changing one of these fields
	 * changes the attention, comment and action views at once.
	 */
	@Override
	public AttentionTargetType getAttentionTargetType() {
		return AttentionTargetType.BRAND;
	}

	@Override
	public String getAttentionTargetName() {
		return this.brandname;
	}

	@Override
	public String getAttentionTargetImagePath() {
		return this.logo;
	}

	@Override
	public Long getAttentionTargetId() {
		return this.brandid;
	}

	@Override
	public Long getCommentTargetId() {
		return this.brandid;
	}

	@Override
	public String getCommentTargetName() {
		return this.brandname;
	}

	@Override
	public String getCommentTargetImagePath() {
		return this.logo;
	}

	@Override
	public CommentTargetType getCommentTargetType() {
		return CommentTargetType.BRAND;
	}

	/**
	 * apiExtraInfo has no default and stays null until setApiExtraInfo is called.
	 */
	@Override
	public APIExtraInfo getApiExtraInfo() {
		return apiExtraInfo;
	}

	@Override
	public void setApiExtraInfo(APIExtraInfo apiExtraInfo) {
		this.apiExtraInfo=apiExtraInfo;
	}

	@Override
	public Long getActionTargetId() {
		return this.brandid;
	}

	@Override
	public String getActionTargetImagePath() {
		return this.logo;
	}

	@Override
	public String getActionTargetName() {
		return this.brandname;
	}

	@Override
	public ActionTargetType getActionTargetType() {
		return ActionTargetType.BRAND;
	}

	public Integer getSource() {
		return source;
	}

	public void setSource(Integer source) {
		this.source = source;
	}

	public String getJdurl() {
		return jdurl;
	}

	public void setJdurl(String jdurl) {
		this.jdurl = jdurl;
	}

	public String getTmallurl() {
		return tmallurl;
	}

	public void setTmallurl(String tmallurl) {
		this.tmallurl = tmallurl;
	}

	public String getOtherurls() {
		return otherurls;
	}

	public void setOtherurls(String otherurls) {
		this.otherurls = otherurls;
	}

	public String getJdid() {
		return jdid;
	}

	public void setJdid(String jdid) {
		this.jdid = jdid;
	}

	public String getTmallid() {
		return tmallid;
	}

	public void setTmallid(String tmallid) {
		this.tmallid = tmallid;
	}

	public String getOtherids() {
		return otherids;
	}

	public void setOtherids(String otherids) {
		this.otherids = otherids;
	}

	public Integer getIsHot() {
		return isHot;
	}

	public void setIsHot(Integer isHot) {
		this.isHot = isHot;
	}
	
}
