/*
 * Describes one comment as a serializable bean that points to its author, to an optional quoted
 * comment of the same type and to a target typed only as CommentTarget, so a ProductDTO or ShowDTO
 * fits there. Getters and setters store and return references as given, without copying them.
 */
package com.mm.dto;

import com.mm.api.CommentTarget;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment of a customer on a target (brand, product or show), possibly quoting another
 * comment.
 */
public class CommentDTO implements Serializable {

	private static final long serialVersionUID = 4163559384993994236L;

	public CommentDTO() {
	}

	/**
	 * Sets only the id and leaves every other property null, so the bean names a comment by its id
	 * alone.
	 */
	public CommentDTO(Long commentId) {
		this.commentId = commentId;
	}

	private Long commentId;
	private String commentContent;
	private Date commentDate;
	private Date serviceDate;
	private CustomerDTO customer;
	/**
	 * Same type as the enclosing bean, so quoted comments can chain one inside another.
	 */
	private CommentDTO quoteComment;
	private CommentTarget target;

	public Long getCommentId() {
		return commentId;
	}

	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public Date getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(Date commentDate) {
		this.commentDate = commentDate;
	}

	public Date getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(Date serviceDate) {
		this.serviceDate = serviceDate;
	}

	public CustomerDTO getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDTO customer) {
		this.customer = customer;
	}

	public CommentDTO getQuoteComment() {
		return quoteComment;
	}

	public void setQuoteComment(CommentDTO quoteComment) {
		this.quoteComment = quoteComment;
	}

	public CommentTarget getTarget() {
		return target;
	}

	public void setTarget(CommentTarget target) {
		this.target = target;
	}
}
