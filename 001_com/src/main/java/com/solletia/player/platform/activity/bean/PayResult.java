package com.solletia.player.platform.activity.bean;

/**
 * 一次金额计算选中的汇率档位和重复赠送
 */
public class PayResult {
	private PayRate payRate;
	private PayRepeatGift payRepeatGift;

	public PayRate getPayRate() {
		return payRate;
	}

	public void setPayRate(PayRate payRate) {
		this.payRate = payRate;
	}

	public PayRepeatGift getPayRepeatGift() {
		return payRepeatGift;
	}

	public void setPayRepeatGift(PayRepeatGift payRepeatGift) {
		this.payRepeatGift = payRepeatGift;
	}
}
