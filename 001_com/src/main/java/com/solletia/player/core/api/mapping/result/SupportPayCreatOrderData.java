/*
 * Order-creation reply: notify_url and out_trade_num map to camelCase fields, while subject and
 * sign bind by their own names.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class SupportPayCreatOrderData {
	
	@JsonProperty("notify_url")
	public String notifyUrl;
	
	@JsonProperty("out_trade_num")
	public String outTradeNum;
	
	public String subject;
	
	public String sign;
}
