/*
 * Two kinds of link target that a Message can carry along with its link id.
 */
package com.tallavia.calligraphy.core;

public enum MessageLinkType {
	BLOG, USER
}
