/*
 * Gateway settings from a pay response; toString prints every field except notify_url.
 */
package com.solletia.player.platform.core.mapping;

public class GatewayInfo {
	public String gateway;
	public String pay_type;
	public String sign_type;
	public String gateway_method;
	public String request_format;
	public String notify_url;
	
	@Override
	public String toString() {
		return "gateway:" + gateway + 
				" pay_type:" + pay_type + 
				" sign_type:" + sign_type + 
				" gateway_method:" + gateway_method + 
				" request_format:" + request_format;
	}
}
