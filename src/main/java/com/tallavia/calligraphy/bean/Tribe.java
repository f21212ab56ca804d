/*
 * Serializable tribe record: id, name, logo string, blog and member counts, and an isJoined flag.
 * isJoined is the only field with a setter, so the joined state can be changed on an existing
 * instance. Because it is a Boolean, it may also be null.
 */
package com.tallavia.calligraphy.bean;

import java.io.Serializable;

public class Tribe implements Serializable {

	private Long id;

	private String name;

	private String logo;

	private int blogCount;

	private int memberCount;

	private Boolean isJoined;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public int getBlogCount() {
		return blogCount;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public Boolean getIsJoined() {
		return isJoined;
	}

	public void setIsJoined(Boolean isJoined) {
		this.isJoined = isJoined;
	}
}
