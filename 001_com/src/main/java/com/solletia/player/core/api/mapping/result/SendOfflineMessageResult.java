/*
 * Response envelope with an ok flag, reason text and an untyped data payload.
 */
package com.solletia.player.core.api.mapping.result;

public class SendOfflineMessageResult {

	public boolean ok;

	public String reason;

	public Object data;

}
