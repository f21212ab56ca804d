/*
 * Pairs a Blog with one boolean flag, both held in public mutable fields.
 */
package com.tallavia.calligraphy.model;

import com.tallavia.calligraphy.bean.Blog;

/**
 * @brief BlogWithFlag
 */
public class BlogWithFlag {

	public Blog blog;
	
	public boolean flag;

	public BlogWithFlag(Blog blog, boolean flag) {
		super();
		this.blog = blog;
		this.flag = flag;
	}
	
}
