/*
 * Serializable, mutable edit form: a blog id, a title, content text and a bePublic flag, each with
 * a getter and a setter. blogId and bePublic are boxed, so either one can be null when it has not
 * been set, and unboxing bePublic would then throw.
 */
package com.tallavia.calligraphy.bean;

import java.io.Serializable;

public class WordLibraryEditDto implements Serializable {

	private Long blogId;

	private String title;

	private String content;

	private Boolean bePublic;

	public Long getBlogId() {
		return blogId;
	}

	public void setBlogId(Long blogId) {
		this.blogId = blogId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Boolean getBePublic() {
		return bePublic;
	}

	public void setBePublic(Boolean bePublic) {
		this.bePublic = bePublic;
	}
}
