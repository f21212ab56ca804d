/*
 * Serializable, mutable part of a post: an int type code and a content string whose meaning
 * depends on that code.
 */
package com.tallavia.calligraphy.bean;

import java.io.Serializable;

/**
 * One part of a post: 0 text, 1 image, 2 video, 3 audio, 4 font file.
 */
public class BlogItem implements Serializable {

	private int type;

	private String content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
