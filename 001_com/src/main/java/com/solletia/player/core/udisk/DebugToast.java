/*
 * Shows a short toast only when the static enabled flag is true; it starts false, so by default
 * calls show nothing.
 */
package com.solletia.player.core.udisk;

import android.content.Context;
import android.widget.Toast;

public class DebugToast {
	
	private static boolean enabled = false;
	
	public static void showDebugToast(Context context, String msg) {
		if (enabled) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
