/*
 * Holds a paySuccess flag, false by default, and a nextUrl string, null by default.
 */
package com.solletia.player.platform.core.mapping;

public class QvodPayResultData {
	
	private boolean paySuccess;
	
	private String nextUrl;
	
	public boolean isPaySuccess() {
		return paySuccess;
	}

	public void setPaySuccess(boolean paySuccess) {
		this.paySuccess = paySuccess;
	}

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	public String getNextUrl() {
		return nextUrl;
	}



}
