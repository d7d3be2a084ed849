/*
 * Maps the error code strings from server replies to Android string resource ids for display.
 */
package com.solletia.kuaiwan.kb.personalcenter.util;

import com.solletia.kuaiwan.kb.R;

import java.util.HashMap;

public class ErrorMsgUtil
{
	/**
	 * A lookup of a code with no entry returns null from HashMap.get. Unboxing that null into an
	 * int would throw, so callers need to check for null first.
	 */
	public static HashMap<String, Integer> errorHashMap = new HashMap<String, Integer>();
	
	/**
	 * Runs once when the class is first loaded, so the map is filled before any outside code can
	 * read it.
	 */
	static
	{
		errorHashMap.put("ERR.SYSTEM_ERROR", R.string.personal_error_system_error);
		errorHashMap.put("ERR.USER_PASSWORD_NOT_MATCH", R.string.personal_error_user_password_not_match);
		errorHashMap.put("ERR.USER_NOT_EXIST", R.string.personal_error_user_not_exist);
		errorHashMap.put("ERR.REQUEST_TOKEN_EXPIRED", R.string.personal_error_request_token_expired);
		errorHashMap.put("ERR.USER_COOKIE_EXPIRED", R.string.personal_error_user_cookie_expired);
		errorHashMap.put("ERR.USER_SESSION_NOT_EXIST", R.string.personal_error_user_session_not_exist);
		errorHashMap.put("ERR.INVALID_ARGS", R.string.personal_error_invalid_args);
		errorHashMap.put("ERR.USER_ALREADY_EXIST", R.string.personal_error_user_already_exist);
		errorHashMap.put("ERR.WRONG_MOBILE_VERIFY", R.string.personal_error_wrong_mobile_verify);
		errorHashMap.put("ERR.EMAIL_NOT_VERIFIED", R.string.personal_error_email_not_verified);
		errorHashMap.put("ERR.MOBILE_NOT_VERIFIED", R.string.personal_error_mobile_not_verified);
		errorHashMap.put("ERR.WRONG_RESET_VERIFY", R.string.personal_error_wrong_reset_verify);
		errorHashMap.put("ERR.USER_NICK_NOT_VALID", R.string.personal_error_user_nick_not_valid);
	}
}
