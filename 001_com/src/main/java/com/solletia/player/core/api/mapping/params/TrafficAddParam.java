/*
 * Traffic notification body. Jackson reads and writes its private fields through the annotated
 * accessors, using snake_case keys such as session_id and wifi_flow.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 流量通知请求信息
 */
public class TrafficAddParam {
	
	//session_id
	private String session;
	//登录时间
	private long loginTime;
	//wifi使用流量
	private long wifiFlow;
	//分享wifi使用流量
	private long shareWifiFlow;
	//是否is_vip
	private boolean isVip;
	
	/**
	 * The getter and setter share one key, so reading and writing use the same JSON name.
	 */
	@JsonProperty("session_id")
	public String getSession() {
		return session;
	}
	@JsonProperty("session_id")
	public void setSession(String session) {
		this.session = session;
	}
	@JsonProperty("login_time")
	public long getLoginTime() {
		return loginTime;
	}
	@JsonProperty("login_time")
	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
	/**
	 * The flow counters are longs, so totals above Integer.MAX_VALUE still fit.
	 */
	@JsonProperty("wifi_flow")
	public long getWifiFlow() {
		return wifiFlow;
	}
	@JsonProperty("wifi_flow")
	public void setWifiFlow(long wifiFlow) {
		this.wifiFlow = wifiFlow;
	}
	@JsonProperty("share_wifi_flow")
	public long getShareWifiFlow() {
		return shareWifiFlow;
	}
	@JsonProperty("share_wifi_flow")
	public void setShareWifiFlow(long shareWifiFlow) {
		this.shareWifiFlow = shareWifiFlow;
	}
	
	/**
	 * Both is_vip accessors are annotated. Without the annotations, Jackson would derive the name
	 * vip from isVip and setVip.
	 */
	@JsonProperty("is_vip")
	public boolean isVip() {
		return isVip;
	}
	@JsonProperty("is_vip")
	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}
}
