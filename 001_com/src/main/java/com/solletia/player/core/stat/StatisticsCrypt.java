package com.solletia.player.core.stat;

import android.content.Context;

// Native encryption of the statistics payload, in the same library as StatisticsFormat.
public class StatisticsCrypt {
	public static native String statEncrypt(Context context, String statData);

	static {
		System.loadLibrary("strformat");
	}
}
