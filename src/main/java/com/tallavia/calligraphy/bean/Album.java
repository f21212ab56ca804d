/*
 * Read-only album record: a title, a description, a cover image file and the list of blog posts it
 * groups.
 */
package com.tallavia.calligraphy.bean;

import java.util.List;

public class Album {

	private String title;

	private String description;

	private XlFile image;

	private List<Blog> blogList;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public XlFile getImage() {
		return image;
	}

	public List<Blog> getBlogList() {
		return blogList;
	}
}
