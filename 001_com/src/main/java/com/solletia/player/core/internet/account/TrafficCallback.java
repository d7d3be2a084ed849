/*
 * Receives each positive traffic amount, in whole kilobytes, that TrafficNotifier reports.
 */
package com.solletia.player.core.internet.account;

public interface TrafficCallback {
	void onTrafficReport(long traffic);
}
