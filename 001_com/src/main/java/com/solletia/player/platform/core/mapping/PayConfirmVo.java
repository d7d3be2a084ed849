/*
 * Holds a verify code and an order id and renders them as JSON text.
 */
package com.solletia.player.platform.core.mapping;

/**
 * 手机支付确认请求
 */
public class PayConfirmVo {
	private String VerifyCode;
	private int OrderId;
	
	/**
	 * Built by concatenation: VerifyCode 1234 with OrderId 5 gives
	 * {"VerifyCode":"1234","OrderId":5}, and a null code becomes "null" in quotes.
	 */
	public String ToJsonString(){
		String retStr = "";
		retStr += "{";
		retStr += "\"VerifyCode\":\""+getVerifyCode()+"\"" + ",";
		retStr += "\"OrderId\":" + getOrderId();
		retStr += "}";
		return retStr;
	}
	
	public int getOrderId() {
		return OrderId;
	}
	public String getVerifyCode() {
		return VerifyCode;
	}
	public void setOrderId(int orderId) {
		OrderId = orderId;
	}
	public void setVerifyCode(String verifyCode) {
		VerifyCode = verifyCode;
	}
}
