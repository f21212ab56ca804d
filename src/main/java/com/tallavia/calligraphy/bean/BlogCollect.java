/*
 * Wraps one Blog, which can only be read through a getter.
 */
package com.tallavia.calligraphy.bean;

public class BlogCollect {

	private Blog blog;

	public Blog getBlog() {
		return blog;
	}
}
