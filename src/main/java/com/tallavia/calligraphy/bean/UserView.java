/*
 * Read-only record of a viewer's UserDetail and the date the view was created.
 */
package com.tallavia.calligraphy.bean;

import java.util.Date;

public class UserView {

	private UserDetail viewer;

	private Date createDate;

	public UserDetail getViewer() {
		return viewer;
	}

	public Date getCreateDate() {
		return createDate;
	}
}
