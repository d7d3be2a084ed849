package com.solletia.tuitui.util;

public class TTStringUtils {

	/** null 或空串 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
