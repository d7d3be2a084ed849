package com.solletia.player.activity.payment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.core.api.mapping.result.VipProduct;
import com.solletia.player.core.api.order.OrderApiClient;
import com.solletia.player.platform.core.PaySwitchConfig;

import java.util.ArrayList;

/**
 * 充值窗口的商品加载: 先取支付开关, 取到商品后打开充值界面, 取不到时提示; 两种情况都关闭代理窗口
 */
class ProductLoadTask extends AsyncTask<Void, Void, ArrayList<VipProduct>> {
	final VipPayProxyActivity activity;
	private final String sessionId;

	ProductLoadTask(VipPayProxyActivity activity, String sessionId) {
		this.activity = activity;
		this.sessionId = sessionId;
	}

	@Override
	protected void onPreExecute() {
		activity.showWaitDialog();
	}

	@Override
	protected ArrayList<VipProduct> doInBackground(Void... params) {
		if (sessionId == null) {
			return null;
		}
		// the pay screen reads its channels from the pay switch
		if (!PaySwitchConfig.getInstance().initPayConfig(activity)) {
			return null;
		}
		return new OrderApiClient().getVipProducts(sessionId);
	}

	@Override
	protected void onPostExecute(ArrayList<VipProduct> result) {
		activity.dismissWaitDialog();
		if (activity.isFinishing()) {
			return;
		}
		if (result == null || result.isEmpty()) {
			Toast.makeText(activity, R.string.can_not_request_order_info, Toast.LENGTH_SHORT).show();
		} else {
			activity.openPayActivity(result);
		}
		activity.finish();
	}
}
