package com.solletia.player.platform.core.mapping;

import com.solletia.player.core.api.mapping.result.BaseResult;

/**
 * 充值卡订单状态查询的返回
 */
public class PhoneOrderResult extends BaseResult {
	private PhoneOrderResultData data;

	public PhoneOrderResultData getData() {
		return data;
	}

	public void setData(PhoneOrderResultData data) {
		this.data = data;
	}
}
