/*
 * Mutable message record exposing setters plus an `isRead()` getter. `content`, `author`, `path`
 * and `url` start empty, `isRead` false and `priority` 0. `id`, `type`, `msgId` and the three
 * extras stay null until set.
 */
package com.tallavia.calligraphy.codeobfuscation.message;

public class Message2 {

	private Long id;

	private String type;

	private String msgId;

	private String content = "";

	private String author = "";

	private String path = "";

	private String url = "";

	/**
	 * Boxed, so `setRead(null)` is stored as given and `isRead()` then returns null.
	 */
	private Boolean isRead = false;
	
	private Integer priority = 0;

	private int status;

	private long date;

	private String extra1;

	private String extra2;

	private String extra3;

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	public void setUrl(String url) {

		this.url = url;
	}


	public Boolean isRead() {

		return isRead;
	}

	public void setRead(Boolean isRead) {
		this.isRead = isRead;
	}
	
	public void setPriority(Integer priority) {

		this.priority = priority;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}

}
