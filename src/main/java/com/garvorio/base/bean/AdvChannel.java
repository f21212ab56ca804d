/*
 * Read-only data for an ad channel: a weight, an app id and its ad positions keyed by string.
 */
package com.garvorio.base.bean;

import java.util.Map;

public class AdvChannel {

	private int weight;

	private String appId;

	private Map<String, AdvPosition> ads;

	public int getWeight() {
		return weight;
	}

	public String getAppId() {
		return appId;
	}

	public Map<String, AdvPosition> getAds() {
		return ads;
	}
}
