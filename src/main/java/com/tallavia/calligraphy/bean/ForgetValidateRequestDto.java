/*
 * Write-only body of a phone number and a captcha string, set through setters.
 */
package com.tallavia.calligraphy.bean;

public class ForgetValidateRequestDto {

	private String phone;

	private String captcha;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
}
