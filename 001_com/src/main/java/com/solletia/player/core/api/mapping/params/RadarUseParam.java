/*
 * Statistics record of type 38 that carries a single usage count under JSON key 91.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class RadarUseParam extends CommonStatBaseParam {
	public static final int TYPE = 38;

	public RadarUseParam() {
		super();
		setType(TYPE);
	}

	@JsonProperty("91")
	public int radarUseCount;

}
