/*
 * Carries a single message string that can be read but has no setter.
 */
package com.tallavia.calligraphy.api;

/**
 * Error body the server sends with a failed request.
 */
public class ErrorCode {

	private String message;

	public String getMessage() {
		return message;
	}
}
