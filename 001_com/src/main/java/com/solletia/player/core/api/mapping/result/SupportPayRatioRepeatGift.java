/*
 * Repeat-gift tier: payment amount, gift value and gift description text.
 */
package com.solletia.player.core.api.mapping.result;

public class SupportPayRatioRepeatGift {
	public int amount;
	
	public int gift;
	
	public String giftInfo;
	
}
