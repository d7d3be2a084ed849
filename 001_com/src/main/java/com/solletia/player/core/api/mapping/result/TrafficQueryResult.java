/*
 * Response envelope wrapping a TrafficQueryData, with an ok flag and reason.
 */
package com.solletia.player.core.api.mapping.result;

public class TrafficQueryResult {
	public boolean ok;
	public String reason;
	public TrafficQueryData data;
}
