/*
 * Wraps a single value string, which can only be read through its getter.
 */
package com.tallavia.calligraphy.bean;

public class SystemConfig {

	private String value;

	public String getValue() {
		return value;
	}
}
