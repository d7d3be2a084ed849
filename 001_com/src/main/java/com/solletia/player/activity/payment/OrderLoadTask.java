package com.solletia.player.activity.payment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.core.api.mapping.result.VipProduct;
import com.solletia.player.core.api.order.OrderApiClient;
import com.solletia.player.core.payment.VipOrderInfo;

import java.util.ArrayList;

/**
 * 充值窗口 (fragment) 的订单加载: 会员商品转为订单, 填入方案下拉框
 */
class OrderLoadTask extends AsyncTask<Void, Void, ArrayList<VipOrderInfo>> {
	final VipPayChooseFragment fragment;
	private final String sessionId;

	OrderLoadTask(VipPayChooseFragment fragment, String sessionId) {
		this.fragment = fragment;
		this.sessionId = sessionId;
	}

	@Override
	protected ArrayList<VipOrderInfo> doInBackground(Void... params) {
		if (sessionId == null) {
			return null;
		}
		ArrayList<VipProduct> products = new OrderApiClient().getVipProducts(sessionId);
		if (products == null) {
			return null;
		}
		ArrayList<VipOrderInfo> orders = new ArrayList<VipOrderInfo>();
		for (VipProduct product : products) {
			VipOrderInfo order = new VipOrderInfo();
			order.setId(product.orderId);
			order.setTitle(product.title);
			order.setDesc(product.amout + "");
			orders.add(order);
		}
		return orders;
	}

	@Override
	protected void onPostExecute(ArrayList<VipOrderInfo> result) {
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.waitContainer.setVisibility(View.GONE);
		if (result == null || result.isEmpty()) {
			Toast.makeText(fragment.getActivity(), R.string.can_not_request_order_info, Toast.LENGTH_SHORT).show();
			return;
		}
		fragment.orders = result;
		fragment.comboList.setAdapter(new ArrayAdapter<VipOrderInfo>(fragment.getActivity(),
				R.layout.pay_range_item, R.id.text_1, result));
		fragment.refreshOrderInfo();
	}
}
