/*
 * Payment app description; the snake_case JSON keys such as partner_id and coin_name map onto
 * camelCase fields, while name keeps its own key.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class SupportPayApp {
	@JsonProperty("partner_id")
	public int partnerId;
	
	@JsonProperty("coin_name")
	public String coinName;
	
	@JsonProperty("app_name")
	public String appName;
	
	@JsonProperty("name")
	public String name;
	
	@JsonProperty("service_info")
	public String serviceInfo;
}
