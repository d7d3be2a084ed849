package com.solletia.player;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads the extras that a sender packed as one Bundle under "bundle".
 */
public class IntentBundleReader {

	public static final String KEY_BUNDLE = "bundle";

	public boolean hasBundle(Intent intent) {
		return intent != null && intent.getBundleExtra(KEY_BUNDLE) != null;
	}

	public Bundle readBundle(Intent intent) {
		return intent.getBundleExtra(KEY_BUNDLE);
	}
}
