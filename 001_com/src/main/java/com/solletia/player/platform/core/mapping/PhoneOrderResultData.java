/*
 * Holds a payStatus string and an error text, next to three declared status constants.
 */
package com.solletia.player.platform.core.mapping;

public class PhoneOrderResultData {
	public static final String STATUS_PROCESSING = "PROCESSING";
	public static final String STATUS_FAIL = "FAIL";
	public static final String STATUS_SUCCESS = "SUCCESS";
	private String payStatus;
	private String error;
	
	public String getError() {
		return error;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

}
