/*
 * Write-only login body built through setters: an access token, the LoginUserType, a version
 * string, and the city with its coordinates. lng and lat are primitive doubles, so coordinates
 * that are never set stay 0.0 and cannot be told apart from a real zero.
 */
package com.tallavia.calligraphy.bean;

import com.tallavia.calligraphy.core.LoginUserType;

public class QQLoginDto {

	private String accessToken;

	private LoginUserType loginUserType;

	private String versionsNum;

	private String city;

	private double lng;

	private double lat;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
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
