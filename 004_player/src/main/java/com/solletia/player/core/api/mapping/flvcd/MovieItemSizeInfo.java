/*
 * Carries one size value mapped from the JSON key "FSIZE", kept as a string.
 */
package com.solletia.player.core.api.mapping.flvcd;

import org.codehaus.jackson.annotate.JsonProperty;

public class MovieItemSizeInfo {
	@JsonProperty("FSIZE")
	private String Fsize;

	public String getFsize() {
		return Fsize;
	}

	public void setFsize(String fsize) {
		Fsize = fsize;
	}

}
