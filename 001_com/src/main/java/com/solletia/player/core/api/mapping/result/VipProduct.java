package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

import java.io.Serializable;

/**
 * 会员商品: 订单号、标题、月数、价格 (元)
 */
public class VipProduct implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("order_id")
	public String orderId;
	public String title;
	public int month;
	@JsonProperty("amount")
	public int amout;

	@Override
	public String toString() {
		return title;
	}
}
