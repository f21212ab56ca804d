/*
 * Serializable, read-only writer record: id, name, dynasty name, and a count of works that stays 0
 * until assigned.
 */
package com.tallavia.calligraphy.bean;

import java.io.Serializable;

public class Writer implements Serializable {

	private Long id;

	private String name;

	private String dynastyName;

	private int worksCount;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDynastyName() {
		return dynastyName;
	}

	public int getWorksCount() {
		return worksCount;
	}
}
