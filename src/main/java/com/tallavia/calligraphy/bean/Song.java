/*
 * Read-only song record: its own id, a blog id, a name, a Singer, an icon file and the BlogItem
 * parts of the post. Unlike Song2 and BlogItem, it does not implement Serializable.
 */
package com.tallavia.calligraphy.bean;

import java.util.List;

public class Song {

	private Long id;

	private Long blogId;

	private String name;

	private Singer singer;

	private XlFile icon;

	private List<BlogItem> blogItemList;

	public Long getId() {
		return id;
	}

	public Long getBlogId() {
		return blogId;
	}

	public String getName() {
		return name;
	}

	public Singer getSinger() {
		return singer;
	}

	public XlFile getIcon() {
		return icon;
	}

	public List<BlogItem> getBlogItemList() {
		return blogItemList;
	}
}
