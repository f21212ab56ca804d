/*
 * One praise entry: the praising user's id, that user's UserDetail and the date it was created.
 */
package com.tallavia.calligraphy.bean;

import java.util.Date;

public class BlogPraise {

	private Long userId;

	private UserDetail userDetail;

	private Date createDate;

	public Long getUserId() {
		return userId;
	}

	public UserDetail getUserDetail() {
		return userDetail;
	}

	public Date getCreateDate() {
		return createDate;
	}
}
