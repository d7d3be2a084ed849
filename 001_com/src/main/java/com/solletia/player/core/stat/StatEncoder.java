/*
 * Encrypts stat text through StatisticsCrypt, returning null when either the context or the data
 * is null.
 */
package com.solletia.player.core.stat;

import android.content.Context;

public class StatEncoder {

	public static String encrypt(Context context, String statData) {
		if (statData != null && context != null) {
			return StatisticsCrypt.statEncrypt(context, statData);
		} else {
			return null;
		}
	}

}
