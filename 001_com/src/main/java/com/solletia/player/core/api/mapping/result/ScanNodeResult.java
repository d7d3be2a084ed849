/*
 * Response envelope pairing an ok flag and reason with a ScanData payload.
 */
package com.solletia.player.core.api.mapping.result;

public class ScanNodeResult {
	public boolean ok;
	public String reason;
	public ScanData data;
}
