package com.solletia.player.platform.core.mapping;

import com.solletia.player.core.api.mapping.result.BaseResult;

/**
 * 充值卡下订单的返回
 */
public class PhonePayResult extends BaseResult {
	private PhonePayResultData data;

	public PhonePayResultData getData() {
		return data;
	}

	public void setData(PhonePayResultData data) {
		this.data = data;
	}
}
