package com.solletia.player.core.qscreen;

import android.app.Activity;
import android.app.AlertDialog;

import com.solletia.player.R;

/**
 * The dialog shown when playback should go to a remote screen and no device is attached.
 */
public class QscreenDialogs {

	public static void show(Activity activity) {
		new AlertDialog.Builder(activity).setMessage(R.string.qscreen_no_device)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** A play list is still being pushed to the device. */
	public static void showPushingDialog(Activity activity) {
		new AlertDialog.Builder(activity).setMessage(R.string.qscreen_pushing)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
