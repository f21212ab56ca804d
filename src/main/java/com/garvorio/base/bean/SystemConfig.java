/*
 * Holds one string value, readable through getValue() but never set here.
 */
package com.garvorio.base.bean;

public class SystemConfig {

	private String value;

	public String getValue() {
		return value;
	}
}
