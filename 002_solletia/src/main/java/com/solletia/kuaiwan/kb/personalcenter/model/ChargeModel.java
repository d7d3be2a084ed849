package com.solletia.kuaiwan.kb.personalcenter.model;

/**
 * 充值model
 * 
 */
public class ChargeModel {
	/*订单ID,格式：用户ID_订单编号*/
	public String order_num;
	/*订单金额*/
	public String amount;
	/*充值时间*/
	public String time;
	/*充值渠道*/
	public String payment;
}
