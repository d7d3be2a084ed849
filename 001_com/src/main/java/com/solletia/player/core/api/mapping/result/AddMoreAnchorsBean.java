/*
 * Names the JSON keys device, id, page, uptime, uptype and ver; only "ver" is renamed, and it
 * binds to version.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class AddMoreAnchorsBean
{
	@JsonProperty("device")
	public String device;
	@JsonProperty("id")
	public String id;
	@JsonProperty("page")
	public int page;
	@JsonProperty("uptime")
	public int uptime;
	@JsonProperty("uptype")
	public int uptype;
	@JsonProperty("ver")
	public String version;
}
