/*
 * Serializable, read-only category: an int type code, a title and a nullable Boolean order flag.
 */
package com.tallavia.calligraphy.bean;

import java.io.Serializable;

/**
 * A category of word libraries; type -1 is the user's own.
 */
public class WordLibraryType implements Serializable {

	private int type;

	private String title;

	private Boolean order;

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public Boolean getOrder() {
		return order;
	}
}
