/*
 * Maps the order data returned after a VIP order is created, binding each snake_case key to a
 * camelCase field. partner_id is the only int; the amount and the signature stay Strings as
 * received.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class AddVipOrderData
{
    @JsonProperty("notify_url")
	public String notifyUrl;// 回调地址，即买家付款成功后支付系统回调该Url
    @JsonProperty("out_trade_num")
	public String outTradeNum;// 前端网站的订单系统中订单的唯一订单号，支持英文、数字、“-”和“_”，且必须保证唯一性
    @JsonProperty("partner_id")
	public int partnerId;// 平台合作伙伴ID
    @JsonProperty("pay_amount")
	public String payAmount;// 支付的价格
    @JsonProperty("return_url")
	public String returnUrl;//界面回调地址，即买家付款成功后支付系统重定向到该URL
    @JsonProperty("sign")
	public String sign;			
    @JsonProperty("subject")
	public String subject;// 商品的标题/交易标题/订单标题/订单关键字等，该参数最长为128个汉字
}
