/*
 * Write-only request body: the app version string, the feedback text and the AppType, set only
 * through setters.
 */
package com.tallavia.calligraphy.bean;

public class Feedback {

	private String appVersion;

	private String content;

	private AppType appType;

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAppType(AppType appType) {
		this.appType = appType;
	}
}
