/*
 * Callback with no arguments, fired when the download list's state changes.
 */
package com.solletia.player.utils.downloadmanager;

public interface IDownloadListListener {
	void onDownloadListStateChanged();
}
