/*
 * Read-only singer record: a name, a song count and a header image file.
 */
package com.tallavia.calligraphy.bean;

public class Singer {

	private String name;

	private int songCount;

	private XlFile header;

	public String getName() {
		return name;
	}

	public int getSongCount() {
		return songCount;
	}

	public XlFile getHeader() {
		return header;
	}
}
