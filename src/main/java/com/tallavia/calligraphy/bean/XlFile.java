/*
 * Wraps one path string, which can only be read through a getter.
 */
package com.tallavia.calligraphy.bean;

public class XlFile {

	private String path;

	public String getPath() {
		return path;
	}
}
