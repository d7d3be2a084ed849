/*
 * Parses a JSON result string into a code, a message, an order id and a fee title.
 */
package com.solletia.player.platform.core.mapping;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机支付返回的结果
 */
public class PayReturnVo {
	private int Code;
	private String Msg;
	private int OrderId;
	private String FeeTitle;
	
	/**
	 * Each key is applied only when it is present and not JSON null, so missing ints stay 0 and
	 * missing strings stay null. Malformed text, or a Code or OrderId that cannot be read as an
	 * int, throws JSONException.
	 */
	public PayReturnVo(String jsonStr) throws JSONException{
		JSONObject obj = new JSONObject(jsonStr);
		if(!obj.isNull("Code")){
			setCode(obj.getInt("Code"));
		}
		if(!obj.isNull("Msg")){
			setMsg(obj.getString("Msg"));
		}
		if(!obj.isNull("OrderId")){
			setOrderId(obj.getInt("OrderId"));
		}
		if(!obj.isNull("FeeTitle")){
			setFeeTitle(obj.getString("FeeTitle"));
		}
	}

	public int getCode() {
		return Code;
	}

	public String getFeeTitle() {
		return FeeTitle;
	}

	public String getMsg() {
		return Msg;
	}

	public int getOrderId() {
		return OrderId;
	}

	public void setCode(int code) {
		Code = code;
	}

	public void setFeeTitle(String feeTitle) {
		FeeTitle = feeTitle;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public void setOrderId(int orderId) {
		OrderId = orderId;
	}
	
	
}
