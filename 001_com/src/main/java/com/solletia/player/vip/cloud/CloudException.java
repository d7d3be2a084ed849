/*
 * Carries a numeric error code for cloud operations. Callers compare getErrorCode() against the
 * constants, which fall into a negative group and a positive group.
 */
package com.solletia.player.vip.cloud;

public class CloudException extends Exception {
	
	public static final int ERR_GETDATA_FAILED = -101;
	public static final int ERR_GETDATA_BUFFER_OVERFLOW = -102;
	
	public static final int ERR_COMMIT_NETWORK_PROBLEM = -1;
	public static final int ERR_COMMIT_RECEIVE_INVALID_DATA = -2;
	public static final int ERR_COMMIT_SEND_PACKAGE_TOO_LARGE = -3;
	
	
	public static final int ERR_COMMIT_FAILED = 1;
	public static final int ERR_COMMIT_INVALID_ID_OR_PWD = 2;
	public static final int ERR_COMMIT_INVALID_SESSION_ID = 3;
	public static final int ERR_COMMIT_INVALID_EMAIL = 4;
	public static final int ERR_COMMIT_REDIRECT_SERVER = 5;
	public static final int ERR_COMMIT_SPACE_NOT_ENOUGH = 7;
	public static final int ERR_COMMIT_FOLDER_OVERLOAD = 8;
	public static final int ERR_COMMIT_FILE_OVERLOAD = 9; 
	public static final int ERR_COMMIT_INFO_NOT_CHANGE = 10;
	
	
	/**错误代码*/
	private int mErrorCode;
	
	/**
	 * 标识错误原因
	 * @param errorCode 错误代码
	 */
	public CloudException(int errorCode) {
		// The code is stored as given, with no check that it is one of the constants. No message
		// is passed to Exception, so getMessage() returns null.
		mErrorCode = errorCode;
	}
	
	/**
	 * 获取错误代码
	 * @return errorCode 错误代码
	 */
	public int getErrorCode() {
		return mErrorCode;
	}
}
