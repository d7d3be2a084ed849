/*
 * Server clock reply holding a numeric server time and its formatted string form, each under a
 * prefixed JSON key.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class ServiceTimeResult {

	@JsonProperty("QVOD_ServerTime")
	public long time;
	
	@JsonProperty("QVOD_FormatTime")
	public String formatTime;
	
}
