/*
 * Two pen kinds, each with a fixed display name that getName returns.
 */
package com.tallavia.calligraphy.core;

/**
 * 笔形
 */
public enum PenType {
	BRUSH("毛笔"),
	PEN("硬笔");

	private final String name;

	private PenType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
