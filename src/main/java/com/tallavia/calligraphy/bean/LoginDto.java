/*
 * Write-only login request body, filled through setters. It holds the login name, nickname,
 * password and captcha, the LoginUserType, a version string, and the city with its longitude and
 * latitude. Nothing here reads the values back. lng and lat are primitive doubles, so a coordinate
 * that is never set stays 0.0 instead of being absent.
 */
package com.tallavia.calligraphy.bean;

import com.tallavia.calligraphy.core.LoginUserType;

public class LoginDto {

	private String loginName;

	private String nickname;

	private String password;

	private String captcha;

	private LoginUserType loginUserType;

	private String versionsNum;

	private String city;

	private double lng;

	private double lat;

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public void setLoginUserType(LoginUserType loginUserType) {
		this.loginUserType = loginUserType;
	}

	public void setVersionsNum(String versionsNum) {
		this.versionsNum = versionsNum;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}
}
