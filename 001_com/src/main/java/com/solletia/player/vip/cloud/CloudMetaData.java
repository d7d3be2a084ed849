/*
 * Holds total and used space that server version checks fill in.
 */
package com.solletia.player.vip.cloud;

public class CloudMetaData {
	public int totalSpace;
	public int usedSpace;
}
