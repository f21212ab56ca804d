/*
 * Wraps a single token string with a getter and no setter.
 */
package com.tallavia.calligraphy.api;

/**
 * Upload token for Qiniu storage.
 */
public class QiniuToken {

	private String token;

	public String getToken() {
		return token;
	}
}
