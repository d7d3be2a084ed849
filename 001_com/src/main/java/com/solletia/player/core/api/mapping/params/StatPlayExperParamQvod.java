/*
 * Type 64 subclass that adds a hash under key 20 to the inherited play fields.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 基于N_BASE 的ed2k 信息统计
 */
public class StatPlayExperParamQvod extends StatPlayExperParamN {
	public static final int TYPE = 64;

	public StatPlayExperParamQvod() {
		super();
		setType(TYPE);
	}

	@JsonProperty("20")
	public String hash;
}
