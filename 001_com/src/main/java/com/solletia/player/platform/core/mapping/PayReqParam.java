/*
 * Wraps order data with payment type, session, token and extra info.
 */
package com.solletia.player.platform.core.mapping;

public class PayReqParam {
	//支付类型
	public String payment_type;
	//令牌
	public String session_id;
	public String token;
	public PayReqData pay_data;
	public Object ext_info;
}
