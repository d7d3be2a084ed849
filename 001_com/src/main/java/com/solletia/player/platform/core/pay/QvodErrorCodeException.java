/*
 * Checked exception carrying a numeric error code, which pay reports as the status when
 * addRechargeOrder throws it. The message is the code in decimal.
 */
package com.solletia.player.platform.core.pay;

public class QvodErrorCodeException extends Exception {

	private static final long serialVersionUID = -4011794859817642867L;
	
	private int errorCode;

	public QvodErrorCodeException(int errorCode) {
		super("" + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		// Gives a fixed Chinese label followed by the code held in the message.
		return "请求错误,返回码" + super.getMessage();
	}

}
