/*
 * Pay response payload; toString prints signed_url and the nested gateway info, leaving out
 * info_encode and pay_sign.
 */
package com.solletia.player.platform.core.mapping;

public class PayRetData {
	public String signed_url;
	public GatewayInfo gateway_info;
	public String info_encode;
	public String pay_sign;
	
	@Override
	public String toString() {
		return "signed_url:" + signed_url + " " + gateway_info;
	}
}
