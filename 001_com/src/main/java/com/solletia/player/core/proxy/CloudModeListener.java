package com.solletia.player.core.proxy;

import android.content.Context;

/**
 * Told when cloud mode is asked for (AccountManager.openCloudMode), and with its result.
 */
public interface CloudModeListener {
	void onCloudModeStarted();

	/** aResult: a CloudModeResult value */
	void onCloudModeResult(Context context, int aResult);
}
