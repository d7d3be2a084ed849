/*
 * Holds the rate table as one raw JSON string, exposed through a getter and a setter.
 */
package com.solletia.player.core.api.mapping.result;

public class SupportPayRatioData {

	private String rateJson;

	public String getRateJson() {
		return rateJson;
	}

	public void setRateJson(String rateJson) {
		this.rateJson = rateJson;
	}
}
