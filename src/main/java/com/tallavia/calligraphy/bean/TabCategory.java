/*
 * Read-only pair of a title and a nullable Integer type code.
 */
package com.tallavia.calligraphy.bean;

/**
 * One server-defined tab of a list screen.
 */
public class TabCategory {

	private String title;

	private Integer type;

	public String getTitle() {
		return title;
	}

	public Integer getType() {
		return type;
	}
}
