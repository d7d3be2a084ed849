/*
 * Order fields with accessors: the same set as PayReqData, named in camelCase, but with no default
 * values, so unset strings are null and partnerId is 0.
 */
package com.solletia.player.platform.core.mapping;

public class QvodMoneyOrderData {
	/**合作商编号 */
	private int partnerId;
	// 内部订单号
	private String outTradeNum;
	
	/**
	 * The amount is kept as a string, like PayReqData.pay_amount, rather than as a number.
	 */
	private String payAmount;
	//订单说明
	private String subject ;
	//通知URL接口
	private String notifyUrl;
	//同步URL接口（支付后返回到该地址）
	private String returnUrl;
	private String sign ;
	
	public String getNotifyUrl() {
		return notifyUrl;
	}
	public String getOutTradeNum() {
		return outTradeNum;
	}
	public int getPartnerId() {
		return partnerId;
	}
	public String getPayAmount() {
		return payAmount;
	}
	public String getReturnUrl() {
		return returnUrl;
	}
	public String getSign() {
		return sign;
	}
	public String getSubject() {
		return subject;
	}
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
	public void setOutTradeNum(String outTradeNum) {
		this.outTradeNum = outTradeNum;
	}
	public void setPartnerId(int partnerId) {
		this.partnerId = partnerId;
	}
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	

}
