package com.solletia.player.platform.activity.bean;

import java.util.List;

/**
 * 一种支付类型的汇率与赠送设置
 */
public class PayTypeRates {
	private boolean isDefault;
	private int payType;
	private int payTypeRefrence = -1;
	private List<PayRate> payRates;
	private List<PayRepeatGift> repeatGift;

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getPayTypeRefrence() {
		return payTypeRefrence;
	}

	public void setPayTypeRefrence(int payTypeRefrence) {
		this.payTypeRefrence = payTypeRefrence;
	}

	public List<PayRate> getPayRates() {
		return payRates;
	}

	public void setPayRates(List<PayRate> payRates) {
		this.payRates = payRates;
	}

	public List<PayRepeatGift> getRepeatGift() {
		return repeatGift;
	}

	public void setRepeatGift(List<PayRepeatGift> repeatGift) {
		this.repeatGift = repeatGift;
	}
}
