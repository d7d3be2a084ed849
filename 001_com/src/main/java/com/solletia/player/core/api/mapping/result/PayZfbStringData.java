package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 支付宝支付串: 已由支付服务签名的订单参数
 */
public class PayZfbStringData {
	@JsonProperty("order_str")
	public String orderStr;
}
