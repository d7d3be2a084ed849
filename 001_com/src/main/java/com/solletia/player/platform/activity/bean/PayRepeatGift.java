package com.solletia.player.platform.activity.bean;

/**
 * 重复赠送: 每满 amout 送 gift
 */
public class PayRepeatGift {
	private int amout;
	private int gift;
	private String giftInfo;

	public int getAmout() {
		return amout;
	}

	public void setAmout(int amout) {
		this.amout = amout;
	}

	public int getGift() {
		return gift;
	}

	public void setGift(int gift) {
		this.gift = gift;
	}

	public String getGiftInfo() {
		return giftInfo;
	}

	public void setGiftInfo(String giftInfo) {
		this.giftInfo = giftInfo;
	}
}
