/*
 * Three banner kinds, used by Banner's type field.
 */
package com.tallavia.calligraphy.core;

public enum BannerType {
	BLOG, LINK, WRITER
}
