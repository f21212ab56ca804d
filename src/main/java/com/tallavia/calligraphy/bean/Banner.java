/*
 * One banner entry: a BannerType, an image string, a nullable Long target id and an href string,
 * all read-only.
 */
package com.tallavia.calligraphy.bean;

import com.tallavia.calligraphy.core.BannerType;

public class Banner {

	private BannerType type;

	private Long targetId;

	private String image;

	private String href;

	public BannerType getType() {
		return type;
	}

	public Long getTargetId() {
		return targetId;
	}

	public String getImage() {
		return image;
	}

	public String getHref() {
		return href;
	}
}
