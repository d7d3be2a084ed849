/*
 * Callback contract for asking the user to confirm an APK install and reporting the choice back.
 */
package com.solletia.player.platform.core.install;

import android.content.Context;

import java.util.Map;

public interface IShowInstallDialog {
	public void showInstallConfirmDialog(final Context context, 
			final String path,final Map<String, String> installTagMap,
			final int requestCode,
			final OnInstallApkListener listener);
}
