package com.solletia.player.core.api.mapping.result;

import java.util.ArrayList;

/**
 * 会员商品列表的返回
 */
public class VipProductResult extends BaseResult {
	public ArrayList<VipProduct> data;
}
