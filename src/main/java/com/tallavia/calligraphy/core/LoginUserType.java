/*
 * Login client kind; APP is its only value, and both login bodies carry it.
 */
package com.tallavia.calligraphy.core;

public enum LoginUserType {
	APP
}
