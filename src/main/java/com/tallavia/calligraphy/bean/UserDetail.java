/*
 * Serializable profile of a user. It holds the user id, nickname, several image strings, a
 * description, a Sex, an age, a Star, a level with its name, counters and the last login time. The
 * fields with setters are the editable ones that UserEditDto also carries, plus cared, so an
 * existing instance can be updated in place. The counters, level, headerUrl, qqHeader, mine and
 * appType can only be read.
 */
package com.tallavia.calligraphy.bean;

import com.tallavia.calligraphy.core.Sex;
import com.tallavia.calligraphy.core.Star;
import java.io.Serializable;
import java.util.Date;

public class UserDetail implements Serializable {

	private Long userId;

	private String nickname;

	/**
	 * header, headerUrl and qqHeader are three separate strings; only header has a setter.
	 */
	private String header;

	private String headerUrl;

	private String qqHeader;

	private String cover;

	private String description;

	private Sex sex;

	/**
	 * Integer, so an unset age is null rather than 0.
	 */
	private Integer age;

	private Star star;

	/**
	 * Primitive numbers and flags that are never assigned stay 0 or false.
	 */
	private int level;

	private String levelName;

	private int appType;

	/**
	 * Read through getMine and getCared, not isMine and isCared.
	 */
	private boolean mine;

	private boolean cared;

	private int blogCount;

	private int careCount;

	private int fansCount;

	private int collectCount;

	private int viewCount;

	private Date loginTime;

	public Long getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public String getQqHeader() {
		return qqHeader;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Sex getSex() {
		return sex;
	}

	public void setSex(Sex sex) {
		this.sex = sex;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Star getStar() {
		return star;
	}

	public void setStar(Star star) {
		this.star = star;
	}

	public int getLevel() {
		return level;
	}

	public String getLevelName() {
		return levelName;
	}

	public int getAppType() {
		return appType;
	}

	public boolean getMine() {
		return mine;
	}

	public boolean getCared() {
		return cared;
	}

	public void setCared(boolean cared) {
		this.cared = cared;
	}

	public int getBlogCount() {
		return blogCount;
	}

	public int getCareCount() {
		return careCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public Date getLoginTime() {
		return loginTime;
	}
}
