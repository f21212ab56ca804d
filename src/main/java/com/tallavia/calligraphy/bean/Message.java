/*
 * Read-only message record: text content, a read flag, the creation date, and a link given as a
 * MessageLinkType plus a link id. read is a Boolean rather than a boolean, so it may be null as
 * well as true or false.
 */
package com.tallavia.calligraphy.bean;

import com.tallavia.calligraphy.core.MessageLinkType;
import java.util.Date;

public class Message {

	private String content;

	private Boolean read;

	private Date createDate;

	private MessageLinkType linkType;

	private Long linkId;

	public String getContent() {
		return content;
	}

	public Boolean getRead() {
		return read;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public MessageLinkType getLinkType() {
		return linkType;
	}

	public Long getLinkId() {
		return linkId;
	}
}
