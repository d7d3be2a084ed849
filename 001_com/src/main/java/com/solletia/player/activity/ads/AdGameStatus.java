/*
 * Six status constants with no fields or behavior.
 */
package com.solletia.player.activity.ads;

public enum AdGameStatus {
	DOWNLOAD_ERROR,DOWNLOAD_PAUSE, DOWNLOADING, UPDATE, INSTALL, LAUNCH
}
