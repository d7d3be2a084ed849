package com.evtatix.common.util;

import com.evtatix.jni.JNI;

/**
 * 本地账号池，取自wifiin-jni；账号形如"账号;密码"
 */
public class JNIUtils {

	public static String getFirstAccount(int ssidType) {
		return JNI.getInstance().getFirstAccount(ssidType);
	}

	public static String getNextAccount() {
		return JNI.getInstance().getNextAccount();
	}
}
