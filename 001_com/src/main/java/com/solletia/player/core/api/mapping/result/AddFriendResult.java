/*
 * Envelope with only the ok flag and reason; there is no payload.
 */
package com.solletia.player.core.api.mapping.result;

public class AddFriendResult
{
	public boolean ok;
	public String reason;
}
