package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.shop.VipPrice;
import com.galmeto.meshow.shop.VipShop;

import java.util.ArrayList;

/** 会员的期限和价格: one row a period of the senior or the common VIP; a row picks it */
public class VipPopup extends ListView {
	/** 选中一个期限 */
	public interface Listener {
		void onItemClick(VipPrice.Item item);
	}

	public Listener listener;

	public VipPopup(Context context, boolean senior) {
		super(context);
		VipPrice price = senior ? VipShop.seniorVipPrice : VipShop.commonVipPrice;
		final ArrayList<VipPrice.Item> items = price == null ? new ArrayList<VipPrice.Item>() : price.items;
		ArrayList<String> rows = new ArrayList<String>();
		for (VipPrice.Item item : items) {
			rows.add(context.getString(R.string.kk_vip_price_item, item.period, item.price));
		}
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onItemClick(items.get(position));
				}
			}
		});
	}
}
