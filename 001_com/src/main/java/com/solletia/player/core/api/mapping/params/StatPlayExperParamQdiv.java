/*
 * Type 117 subclass that adds a web URL under key 54 to the inherited play fields.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 基于N_BASE 的div统计
 */
public class StatPlayExperParamQdiv extends StatPlayExperParamN {
	public static final int TYPE = 117;

	public StatPlayExperParamQdiv() {
		super();
		setType(TYPE);
	}

	@JsonProperty("54")
	public String web_url;
}
