package com.solletia.kuaiwan.kb.utils;

import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern QQ = Pattern.compile("^[1-9][0-9]{4,10}$");

	/** True for null, empty or only white space. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	public static boolean checkQQ(String qq) {
		return qq != null && QQ.matcher(qq.trim()).matches();
	}
}
