/*
 * Write-only profile edit body whose seven setters match the editable fields of UserDetail. Every
 * field that is never set stays null, including the boxed age and the Sex and Star enums, so a
 * body can carry only some of the values.
 */
package com.tallavia.calligraphy.bean;

import com.tallavia.calligraphy.core.Sex;
import com.tallavia.calligraphy.core.Star;

public class UserEditDto {

	private String nickname;

	private String header;

	private String cover;

	private String description;

	private Sex sex;

	private Integer age;

	private Star star;

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSex(Sex sex) {
		this.sex = sex;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public void setStar(Star star) {
		this.star = star;
	}
}
