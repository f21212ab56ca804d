/*
 * Read-only page of results: the items of this page, its index, the count across all pages, and
 * whether this page is the last one.
 */
package com.tallavia.calligraphy.api;

import java.util.List;

/**
 * One page of a list answer; number counts from 0.
 */
public class Page<T> {

	private List<T> content;

	private int number;

	private long totalElements;

	private boolean lastPage;

	public List<T> getContent() {
		return content;
	}

	public int getNumber() {
		return number;
	}

	public long getTotalElements() {
		return totalElements;
	}

	public boolean isLastPage() {
		return lastPage;
	}
}
