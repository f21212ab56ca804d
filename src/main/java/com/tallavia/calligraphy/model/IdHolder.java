/*
 * Holds a single primitive long id taken from a Long.
 */
package com.tallavia.calligraphy.model;

public class IdHolder{
	
	public long id;

	public IdHolder(Long id) {
		super();
		// Unboxing a null Long here throws NullPointerException.
		this.id = id;
	}
	
}
