/*
 * Write-only body that holds one phone number, set through its only setter.
 */
package com.tallavia.calligraphy.bean;

public class SendCaptchaDto {

	private String phone;

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
