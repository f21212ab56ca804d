package com.tallavia.calligraphy.bean;

import java.util.Date;

/**
 * 作品 评论
 */
public class BlogComment extends StringIdentity {

	private Long blogId;

	private Long userId;

	private Long replyUserId;

	private UserDetail userDetail;

	private Date createDate;

	/**
	 * These reply-chain ids are Strings, while blogId and the user ids are Long.
	 */
	private String baseCommentId;

	private String replyCommentId;

	private UserDetail replyUserDetial;

	private String content;

	/**
	 * Each id and its matching latest1 or latest2 object are stored separately. Setting one never
	 * updates the other, so callers must keep them consistent.
	 */
	private String latest1Id;

	private String latest2Id;

	private BlogComment latest1;

	private BlogComment latest2;

	/**
	 * Boxed and null until set, so unboxing an unset count throws NullPointerException.
	 */
	private Integer replyCount;

	private Integer praiseCount;

	/**
	 * Three-valued: true, false, or null when unset. Its accessors are getBase and setBase, so the
	 * property name is base.
	 */
	private Boolean isBase;

	/**
	 * @return the blogId
	 */
	public Long getBlogId() {
		return blogId;
	}

	/**
	 * @param blogId
	 *            the blogId to set
	 */
	public void setBlogId(Long blogId) {
		this.blogId = blogId;
	}

	/**
	 * @return the userId
	 */
	public Long getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * @return the replyUserId
	 */
	public Long getReplyUserId() {
		return replyUserId;
	}

	/**
	 * @param replyUserId
	 *            the replyUserId to set
	 */
	public void setReplyUserId(Long replyUserId) {
		this.replyUserId = replyUserId;
	}

	/**
	 * @return the userDetail
	 */
	public UserDetail getUserDetail() {
		return userDetail;
	}

	/**
	 * @param userDetail
	 *            the userDetail to set
	 */
	public void setUserDetail(UserDetail userDetail) {
		this.userDetail = userDetail;
	}

	/**
	 * @return the createDate
	 */
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * @param createDate
	 *            the createDate to set
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * @return the baseCommentId
	 */
	public String getBaseCommentId() {
		return baseCommentId;
	}

	/**
	 * @param baseCommentId
	 *            the baseCommentId to set
	 */
	public void setBaseCommentId(String baseCommentId) {
		this.baseCommentId = baseCommentId;
	}

	/**
	 * @return the replyCommentId
	 */
	public String getReplyCommentId() {
		return replyCommentId;
	}

	/**
	 * @param replyCommentId
	 *            the replyCommentId to set
	 */
	public void setReplyCommentId(String replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	/**
	 * @return the replyUserDetial
	 */
	public UserDetail getReplyUserDetial() {
		return replyUserDetial;
	}

	/**
	 * @param replyUserDetial
	 *            the replyUserDetial to set
	 */
	public void setReplyUserDetial(UserDetail replyUserDetial) {
		this.replyUserDetial = replyUserDetial;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the latest1Id
	 */
	public String getLatest1Id() {
		return latest1Id;
	}

	/**
	 * @param latest1Id
	 *            the latest1Id to set
	 */
	public void setLatest1Id(String latest1Id) {
		this.latest1Id = latest1Id;
	}

	/**
	 * @return the latest2Id
	 */
	public String getLatest2Id() {
		return latest2Id;
	}

	/**
	 * @param latest2Id
	 *            the latest2Id to set
	 */
	public void setLatest2Id(String latest2Id) {
		this.latest2Id = latest2Id;
	}

	/**
	 * @return the latest1
	 */
	public BlogComment getLatest1() {
		return latest1;
	}

	/**
	 * @param latest1
	 *            the latest1 to set
	 */
	public void setLatest1(BlogComment latest1) {
		this.latest1 = latest1;
	}

	/**
	 * @return the latest2
	 */
	public BlogComment getLatest2() {
		return latest2;
	}

	/**
	 * @param latest2
	 *            the latest2 to set
	 */
	public void setLatest2(BlogComment latest2) {
		this.latest2 = latest2;
	}

	/**
	 * @return the replyCount
	 */
	public Integer getReplyCount() {
		return replyCount;
	}

	/**
	 * @param replyCount
	 *            the replyCount to set
	 */
	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}

	/**
	 * @return the praiseCount
	 */
	public Integer getPraiseCount() {
		return praiseCount;
	}

	/**
	 * @param praiseCount
	 *            the praiseCount to set
	 */
	public void setPraiseCount(Integer praiseCount) {
		this.praiseCount = praiseCount;
	}

	/**
	 * @return the isBase
	 */
	public Boolean getBase() {
		return isBase;
	}

	/**
	 * @param isBase
	 *            the isBase to set
	 */
	public void setBase(Boolean isBase) {
		this.isBase = isBase;
	}

}
