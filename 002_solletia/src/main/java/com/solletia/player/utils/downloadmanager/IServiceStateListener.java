/*
 * Receives service state codes and a signal that a download failed for lack of disk space.
 */
package com.solletia.player.utils.downloadmanager;

public interface IServiceStateListener {
	void onServiceStateChanged(int state);
	void onDownloadErrorWithDiskNotEnough();
}
