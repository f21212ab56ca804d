/*
 * The id is a nullable Long with only a getter; subclasses inherit Serializable from this class.
 */
package com.tallavia.calligraphy.bean;

import java.io.Serializable;

/**
 * Base of the beans with a numeric id.
 */
public class Identity implements Serializable {

	private Long id;

	public Long getId() {
		return id;
	}
}
