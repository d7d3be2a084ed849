package com.evtatix.entity;

/**
 * Carries an os code, an accountVersion and a userId as public fields with accessors, and none of
 * them is validated.
 */
public class Params {
	public int os;
	public int accountVersion;
	/**
	 * This is a boxed Long, so unlike the two int fields it can be null, and toString then prints
	 * "null".
	 */
	public Long userId;
	public int getAccountVersion() {
		return accountVersion;
	}
	public int getOs() {
		return os;
	}
	public Long getUserId() {
		return userId;
	}
	public void setAccountVersion(int accountVersion) {
		this.accountVersion = accountVersion;
	}
	public void setOs(int os) {
		this.os = os;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	@Override
	public String toString() {
		return "Params [os=" + os + ", accountVersion=" + accountVersion
				+ ", userId=" + userId + "]";
	}
	
}
