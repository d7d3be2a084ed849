package com.solletia.player.activity.payment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.platform.activity.adapter.PayChooseAdapter.ChooseType;

/**
 * 支付方式表格的点击: 须先同意用户协议; 播放器币 (7) 先输入密码, 其他方式直接支付所选商品
 */
class PayTypeGridListener implements AdapterView.OnItemClickListener {
	final VipPayActivity activity;

	PayTypeGridListener(VipPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!activity.agreeCheckBox.isChecked()) {
			Toast.makeText(activity, R.string.pay_warning, Toast.LENGTH_SHORT).show();
			return;
		}
		ChooseType type = activity.payChooseAdapter.getItem(position);
		if (type.type == 7) {
			activity.payWithQvodMoney();
		} else {
			activity.startPayment(type.type, null, null);
		}
	}
}
