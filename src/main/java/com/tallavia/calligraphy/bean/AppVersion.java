/*
 * Read-only description of an app release: a numeric version code, a display name, release notes
 * and a file reference string.
 */
package com.tallavia.calligraphy.bean;

public class AppVersion {

	private int versionCode;

	private String versionName;

	private String description;

	private String file;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDescription() {
		return description;
	}

	public String getFile() {
		return file;
	}
}
