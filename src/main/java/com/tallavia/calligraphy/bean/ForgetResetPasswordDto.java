/*
 * Write-only body pairing a reset id with a new password; it has setters only.
 */
package com.tallavia.calligraphy.bean;

public class ForgetResetPasswordDto {

	private String resetId;

	private String password;

	public void setResetId(String resetId) {
		this.resetId = resetId;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
