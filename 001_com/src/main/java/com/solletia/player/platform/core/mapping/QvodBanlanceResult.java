package com.solletia.player.platform.core.mapping;

/**
 * 快币余额查询的返回
 */
public class QvodBanlanceResult {
	private boolean ok;
	private String reason;
	private QvodBanlanceData data;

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

	public QvodBanlanceData getData() {
		return data;
	}

	public void setData(QvodBanlanceData data) {
		this.data = data;
	}
}
