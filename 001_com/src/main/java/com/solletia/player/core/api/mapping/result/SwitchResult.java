/*
 * Single flag under the JSON key switch, which is a Java keyword; it defaults to false.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class SwitchResult {
	
	@JsonProperty("switch")
	public boolean switchValue = false;
}
