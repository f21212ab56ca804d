/*
 * Serializable user: a nullable Long id and a UserDetail, both read-only.
 */
package com.tallavia.calligraphy.bean;

import java.io.Serializable;

public class User implements Serializable {

	private Long id;

	private UserDetail userDetail;

	public Long getId() {
		return id;
	}

	public UserDetail getUserDetail() {
		return userDetail;
	}
}
