/*
 * One payment tier: amount, gift, rate, and text describing the gift.
 */
package com.solletia.player.core.api.mapping.result;

public class SupporPayRates {
	public int amount;
	public int gift;
	public int rate;
	
	public String giftInfo;
}
