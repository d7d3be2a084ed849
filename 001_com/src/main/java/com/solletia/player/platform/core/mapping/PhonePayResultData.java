/*
 * Holds an order id and an order number, both as strings, with plain accessors.
 */
package com.solletia.player.platform.core.mapping;

public class PhonePayResultData {

	private String orderId;
	private String orderNum;
	
	public String getOrderId() {
		return orderId;
	}
	
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
}
