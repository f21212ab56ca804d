/*
 * Notification settings with a read-only id and five Boolean switches, each with its own getter
 * and setter. The switches are boxed, so null, true and false are three separate states. Unboxing
 * a null switch, for example by using it directly in an if condition, throws NullPointerException,
 * so callers must check for null first. Setting a switch changes only this object.
 */
package com.tallavia.calligraphy.bean;

public class UserSetting {

	private Long id;

	private Boolean messageCommentOn;

	private Boolean messagePraiseOn;

	private Boolean messageAtMeOn;

	private Boolean messageCareOn;

	private Boolean messageCareBlogOn;

	public Long getId() {
		return id;
	}

	public Boolean getMessageCommentOn() {
		return messageCommentOn;
	}

	public void setMessageCommentOn(Boolean messageCommentOn) {
		this.messageCommentOn = messageCommentOn;
	}

	public Boolean getMessagePraiseOn() {
		return messagePraiseOn;
	}

	public void setMessagePraiseOn(Boolean messagePraiseOn) {
		this.messagePraiseOn = messagePraiseOn;
	}

	public Boolean getMessageAtMeOn() {
		return messageAtMeOn;
	}

	public void setMessageAtMeOn(Boolean messageAtMeOn) {
		this.messageAtMeOn = messageAtMeOn;
	}

	public Boolean getMessageCareOn() {
		return messageCareOn;
	}

	public void setMessageCareOn(Boolean messageCareOn) {
		this.messageCareOn = messageCareOn;
	}

	public Boolean getMessageCareBlogOn() {
		return messageCareBlogOn;
	}

	public void setMessageCareBlogOn(Boolean messageCareBlogOn) {
		this.messageCareBlogOn = messageCareBlogOn;
	}
}
