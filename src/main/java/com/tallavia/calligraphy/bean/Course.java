/*
 * Read-only course record that gets its id from Identity. It holds the author's id and User, a
 * BlogType, a title and text content, the creation date, comment and praise counts, and its list
 * of BlogItem parts. It is Serializable through Identity, so every field type it adds must stay
 * Serializable.
 */
package com.tallavia.calligraphy.bean;

import com.tallavia.calligraphy.core.BlogType;
import java.util.Date;
import java.util.List;

public class Course extends Identity {

	private Long userId;

	private User user;

	private BlogType type;

	private String title;

	private String content;

	private Date createDate;

	private int commentCount;

	private int praiseCount;

	private List<BlogItem> blogItemList;

	public Long getUserId() {
		return userId;
	}

	public User getUser() {
		return user;
	}

	public BlogType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public List<BlogItem> getBlogItemList() {
		return blogItemList;
	}
}
