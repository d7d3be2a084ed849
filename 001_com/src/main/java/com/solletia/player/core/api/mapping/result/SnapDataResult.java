/*
 * Response envelope whose data payload arrives as a single string.
 */
package com.solletia.player.core.api.mapping.result;

public class SnapDataResult {

	public boolean ok;

	public String reason;

	public String data;
}
