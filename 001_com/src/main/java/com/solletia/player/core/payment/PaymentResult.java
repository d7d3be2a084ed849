package com.solletia.player.core.payment;

/**
 * 一次支付的结果: code 0 为成功, message 为提示, shouldClose 为是否关闭支付窗口
 */
public class PaymentResult {
	private final String orderId;
	private final int code;
	private final String message;
	private final boolean shouldClose;

	public PaymentResult(String orderId, int code, String message) {
		this(orderId, code, message, false);
	}

	public PaymentResult(String orderId, int code, String message, boolean shouldClose) {
		this.orderId = orderId;
		this.code = code;
		this.message = message;
		this.shouldClose = shouldClose;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public boolean shouldClose() {
		return shouldClose;
	}
}
