/*
 * Type 130 record built on StatBaseParam rather than CommonStatBaseParam. It carries a plugin type
 * and a platform value.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class PluginUseStatParam extends StatBaseParam{
	public static final int TYPE = 130;
	@JsonProperty("262")
	public int pluginType;
	@JsonProperty("231")
	public int platform;
	public PluginUseStatParam() {
		super();
		setType(TYPE);
	}
}
