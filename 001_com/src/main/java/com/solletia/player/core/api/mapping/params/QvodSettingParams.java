/*
 * Request parameters. device defaults to "0", and appChannel is serialized as app_channel.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class QvodSettingParams {
	
	public String device = "0";
	public String version;
	@JsonProperty("app_channel")
	public String appChannel;

}
