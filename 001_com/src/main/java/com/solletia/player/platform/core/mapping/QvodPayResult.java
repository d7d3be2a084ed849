package com.solletia.player.platform.core.mapping;

/**
 * 快币扣费的返回
 */
public class QvodPayResult {
	private boolean ok;
	private String reason;
	private QvodPayResultData data;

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

	public QvodPayResultData getData() {
		return data;
	}

	public void setData(QvodPayResultData data) {
		this.data = data;
	}
}
