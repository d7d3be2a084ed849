/*
 * Statistics record of type 80 holding three int counters under JSON keys 209 to 211; the
 * constructor runs the base constructor and then sets the type.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 
 * <扫一扫>局域网 TT盒子 用户统计
 * 
 */
public class LanTTUserCountParam extends CommonStatBaseParam {
	public static final int TYPE = 80;

	public LanTTUserCountParam() {
		super();
		setType(TYPE);
	}

	@JsonProperty("209")
	public int intoCount;
	@JsonProperty("210")
	public int houseCount;
	@JsonProperty("211")
	public int isUsed;

}
