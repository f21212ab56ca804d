/*
 * Wraps a list of Writer records, which can only be read through a getter.
 */
package com.tallavia.calligraphy.bean;

import java.util.List;

public class WritersDto {

	private List<Writer> writers;

	public List<Writer> getWriters() {
		return writers;
	}
}
