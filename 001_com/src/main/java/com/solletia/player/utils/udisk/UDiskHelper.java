package com.solletia.player.utils.udisk;

import android.content.Context;

/**
 * U盘辅助对象, 持有应用的Context
 */
public class UDiskHelper {

	private final Context context;

	public UDiskHelper(Context context) {
		this.context = context;
	}
}
