/*
 * Statistics record of type 141 holding three int fields under numeric JSON keys; the constructor
 * runs the base constructor and then sets the type.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class FreeWifiConnectParam extends CommonStatBaseParam {
	public static final int TYPE = 141;
	@JsonProperty("150")
	public int connResult;
	@JsonProperty("38")
	public int reason;
	@JsonProperty("280")
	public int netType;
	public FreeWifiConnectParam() {
		super();
		setType(TYPE);
	}
}
