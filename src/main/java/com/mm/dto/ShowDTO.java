/*
 * Holds one show as a serializable bean and lets it act as both an action target and a comment
 * target; both views read showId, explain and picPath. Related data comes in two shapes: the
 * poster as customerId and as a nested CustomerDTO, tags and styles in Sets, and likes and
 * comments in Lists. No setter links customerId to customer.getCustomerId or ties any value to the
 * collections. All collections and nested beans are stored by reference.
 */
package com.mm.dto;

import com.mm.api.APIExtraInfo;
import com.mm.api.ActionTarget;
import com.mm.api.ActionTargetType;
import com.mm.api.CommentTarget;
import com.mm.api.CommentTargetType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A show: one outfit photo posted by a customer, with its tags, styles, likes and comments.
 * As action and comment target it reports showId, explain and picPath.
 */
public class ShowDTO implements ActionTarget, CommentTarget, Serializable {

	private static final long serialVersionUID = 2039174429676227573L;

	public ShowDTO() {
	}

	/**
	 * Sets only showId, which is enough for code that needs the show's id or either target id.
	 */
	public ShowDTO(Long showId) {
		this.showId = showId;
	}

	private Long showId;
	private Long customerId;
	private CustomerDTO customer;
	private String type;
	private String picPath;
	private String explain;
	private String brandName;
	private String price;
	private String location;
	/**
	 * The activity is stored only by name, not as an ActivityDTO or an activity id.
	 */
	private String activityName;
	private Date createDate;
	/**
	 * A Set, so duplicates are dropped by the set's own equality or ordering, and the rules of
	 * ShowTagDTO decide what counts as one tag.
	 */
	private Set<ShowTagDTO> showTagList;
	/**
	 * ParaDTO compares by paraid, then by paraname, with nulls first, so a TreeSet keeps one entry
	 * per id and name pair. ParaDTO defines no equals or hashCode, so a HashSet would keep two
	 * distinct objects with the same id and name.
	 */
	private Set<ParaDTO> showStyleList;
	/**
	 * A List of PraiseDTO records, so order is kept and the same customer may appear more than
	 * once.
	 */
	private List<PraiseDTO> likeList;
	private List<CommentDTO> commentList;
	private APIExtraInfo apiExtraInfo;

	public Long getShowId() {
		return showId;
	}

	public void setShowId(Long showId) {
		this.showId = showId;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public CustomerDTO getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDTO customer) {
		this.customer = customer;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Set<ShowTagDTO> getShowTagList() {
		return showTagList;
	}

	public void setShowTagList(Set<ShowTagDTO> showTagList) {
		this.showTagList = showTagList;
	}

	public Set<ParaDTO> getShowStyleList() {
		return showStyleList;
	}

	public void setShowStyleList(Set<ParaDTO> showStyleList) {
		this.showStyleList = showStyleList;
	}

	public List<PraiseDTO> getLikeList() {
		return likeList;
	}

	public void setLikeList(List<PraiseDTO> likeList) {
		this.likeList = likeList;
	}

	public List<CommentDTO> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentDTO> commentList) {
		this.commentList = commentList;
	}

	public APIExtraInfo getApiExtraInfo() {
		return apiExtraInfo;
	}

	public void setApiExtraInfo(APIExtraInfo apiExtraInfo) {
		this.apiExtraInfo = apiExtraInfo;
	}

	@Override
	public Long getActionTargetId() {
		return showId;
	}

	@Override
	public ActionTargetType getActionTargetType() {
		// Always SHOW; getCommentTargetType likewise always returns SHOW.
		return ActionTargetType.SHOW;
	}

	@Override
	public String getActionTargetName() {
		// The explain field doubles as the target name for both views.
		return explain;
	}

	@Override
	public String getActionTargetImagePath() {
		return picPath;
	}

	@Override
	public Long getCommentTargetId() {
		return showId;
	}

	@Override
	public CommentTargetType getCommentTargetType() {
		return CommentTargetType.SHOW;
	}

	@Override
	public String getCommentTargetName() {
		return explain;
	}

	@Override
	public String getCommentTargetImagePath() {
		return picPath;
	}
}
