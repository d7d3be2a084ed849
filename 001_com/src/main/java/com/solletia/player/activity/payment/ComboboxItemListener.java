package com.solletia.player.activity.payment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 充值方案下拉列表的选择
 */
class ComboboxItemListener implements AdapterView.OnItemClickListener {
	final VipPayActivity activity;

	ComboboxItemListener(VipPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedIndex = position;
		activity.comboboxPopup.dismiss();
		activity.updatePriceText();
	}
}
