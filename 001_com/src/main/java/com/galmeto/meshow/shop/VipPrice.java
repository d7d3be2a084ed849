package com.galmeto.meshow.shop;

import java.util.ArrayList;

/** 会员价格: a VIP kind (100001 senior, 100002 common) and what each period costs */
public class VipPrice {
	public int type;
	public String description;
	public ArrayList<Item> items = new ArrayList<Item>();

	/** 一个期限的价格 */
	public static class Item {
		public int itemId;
		/** 月数 */
		public int period;
		public long price;
	}

	public VipPrice() {
	}

	/** 复制: the copy keeps its own item list */
	public VipPrice(VipPrice other) {
		type = other.type;
		description = other.description;
		items = new ArrayList<Item>(other.items);
	}
}
