/*
 * Read-only login answer: a token string and the logged-in User.
 */
package com.tallavia.calligraphy.bean;

public class LoginResult {

	private String token;

	private User user;

	public String getToken() {
		return token;
	}

	public User getUser() {
		return user;
	}
}
