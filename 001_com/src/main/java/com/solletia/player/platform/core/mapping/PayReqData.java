/*
 * Order request body; partner_id defaults to -1, out_trade_num to "-1", return_url to null and the
 * others to empty strings.
 */
package com.solletia.player.platform.core.mapping;

public class PayReqData {
	public int partner_id = -1;
	// 内部订单号
	public String out_trade_num = "-1";
	//总价
	public String pay_amount = "";
	//订单说明
	public String subject = "";
	//通知URL接口
	public String notify_url = "";
	//同步URL接口（支付后返回到该地址）
	public String return_url;
	public String sign = "";
	
	
}
