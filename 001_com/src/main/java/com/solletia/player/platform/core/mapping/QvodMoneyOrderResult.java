package com.solletia.player.platform.core.mapping;

/**
 * 快币充值下订单的返回
 */
public class QvodMoneyOrderResult {
	private boolean ok;
	private String reason;
	private QvodMoneyOrderData data;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public QvodMoneyOrderData getData() {
		return data;
	}

	public void setData(QvodMoneyOrderData data) {
		this.data = data;
	}
}
