package com.tallavia.calligraphy.codeobfuscation.message;

public class Message2 {

	/**
	 * The text fields start empty and the flags start at false and 0. Only id, type and msgId
	 * start as null.
	 */
	private Long id;

	private String type;

	private String msgId;

	private String content = "";

	private String author = "";

	private String path = "";

	private String url = "";

	private Boolean isRead = false;
	
	private Integer priority = 0;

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

}
