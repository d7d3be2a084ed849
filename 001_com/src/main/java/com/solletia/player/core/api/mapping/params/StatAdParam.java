/*
 * StatBaseParam record that adds an ad id under key 46. Its type stays 0 unless it is set.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class StatAdParam extends StatBaseParam {
	@JsonProperty("46")
	public int adId;
}
