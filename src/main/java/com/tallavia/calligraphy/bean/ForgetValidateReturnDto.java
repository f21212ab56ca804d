/*
 * Read-only answer that carries a single reset id string.
 */
package com.tallavia.calligraphy.bean;

public class ForgetValidateReturnDto {

	private String resetId;

	public String getResetId() {
		return resetId;
	}
}
