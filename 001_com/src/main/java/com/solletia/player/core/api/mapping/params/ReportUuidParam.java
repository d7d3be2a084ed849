package com.solletia.player.core.api.mapping.params;

/**
 * 上报 uuid
 */
public class ReportUuidParam {

	private String u;

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}
}
