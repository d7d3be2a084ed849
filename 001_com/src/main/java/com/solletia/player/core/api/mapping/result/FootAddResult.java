/*
 * Envelope with one FootAddData payload in data.
 */
package com.solletia.player.core.api.mapping.result;

public class FootAddResult
{
	public boolean ok;
	public String reason;
	public FootAddData data;
}
