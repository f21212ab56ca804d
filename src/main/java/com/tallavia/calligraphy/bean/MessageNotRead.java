/*
 * Wraps one int count with a getter; it stays 0 until assigned.
 */
package com.tallavia.calligraphy.bean;

public class MessageNotRead {

	private int count;

	public int getCount() {
		return count;
	}
}
