/*
 * Minimal response carrying only an ok flag and a reason string.
 */
package com.solletia.player.core.api.mapping.result;

public class SmsResult {

	public boolean ok;
	public String reason;
}
