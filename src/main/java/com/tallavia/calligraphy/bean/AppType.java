/*
 * Client platform value; ANDROID is its only member, and Feedback carries it.
 */
package com.tallavia.calligraphy.bean;

public enum AppType {
	ANDROID
}
