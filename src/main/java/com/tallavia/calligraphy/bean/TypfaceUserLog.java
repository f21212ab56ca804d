/*
 * Record of one writing session's title, page and words, with no accessors declared.
 */
package com.tallavia.calligraphy.bean;

/**
 * 书写记录
 *
 */
public class TypfaceUserLog {

	private String title;
	private int page;
	private String words;
}
