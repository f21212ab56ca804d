/*
 * The id is a String with only a getter; unlike Identity, this class is not Serializable.
 */
package com.tallavia.calligraphy.bean;

/**
 * Base of the beans with a text id.
 */
public class StringIdentity {

	private String id;

	public String getId() {
		return id;
	}
}
