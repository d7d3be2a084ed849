/*
 * Search record whose fields bind to JSON keys of the same name, except version, which is read
 * from ver.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class SearchBean {

	@JsonProperty("device")
	public String device;
	@JsonProperty("id")
	public String id;
	@JsonProperty("keywords")
	public String keywords;
	@JsonProperty("siteid")
	public int siteid;
	@JsonProperty("ver")
	public String version;

}
