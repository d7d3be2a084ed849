/*
 * Traffic quota record: a VIP flag, the last login time, and the totals, used amounts and
 * last-used amounts for both Wi-Fi and shared Wi-Fi traffic. Each value maps from a snake_case key
 * to a camelCase long.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class TrafficQueryData {

	@JsonProperty("is_vip")
	public boolean isVip;

	@JsonProperty("wifi_flow_total")
	public long wifiFlowTotal;

	@JsonProperty("last_login_time")
	public long lastLoginTime;

	@JsonProperty("used_wifi_flow")
	public long usedWifiFlow;

	@JsonProperty("last_used_wifi_flow")
	public long lastUsedWifiFlow;

	@JsonProperty("used_share_wifi_flow")
	public long usedShareWifiFlow;

	@JsonProperty("share_wifi_total")
	public long shareWifiTotal;

	@JsonProperty("last_used_share_wifi_flow")
	public long lastUsedShareWifiFlow;
}
