/*
 * Two sexes, each holding a display label; getEnumName returns the constant's own name.
 */
package com.tallavia.calligraphy.core;

/**
 * 性别
 */
public enum Sex {
	MALE("男"),
	FEMALE("女");

	private final String text;

	private Sex(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public String getEnumName() {
		return this.name();
	}
}
