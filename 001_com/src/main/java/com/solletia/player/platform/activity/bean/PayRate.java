package com.solletia.player.platform.activity.bean;

/**
 * 汇率档位: 充值金额达到 amout 时按 rate 兑换, 另送 gift
 */
public class PayRate {
	private int amout;
	private double rate;
	private float gift;
	private String giftInfo;

	public int getAmout() {
		return amout;
	}

	public void setAmout(int amout) {
		this.amout = amout;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public float getGift() {
		return gift;
	}

	public void setGift(float gift) {
		this.gift = gift;
	}

	public String getGiftInfo() {
		return giftInfo;
	}

	public void setGiftInfo(String giftInfo) {
		this.giftInfo = giftInfo;
	}
}
