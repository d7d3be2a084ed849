/*
 * Envelope whose data is a single string.
 */
package com.solletia.player.core.api.mapping.result;

public class EncryptResult
{
	public boolean ok;
	public String reason;
	public String data;
}
