/*
 * Starts a top-up for a logged-in user in one of two ways, chosen by AppConfig.usePayActivity.
 * Either it launches VipPayProxyActivity and registers a receiver for the finish broadcast, or it
 * shows VipPayChooseFragment with the callback attached. payFinishReceiver is registered at most
 * once until unregisterPayReceiver clears it. A non-null spaceChecker blocks any new cloud space
 * check. The helper also sends the paid broadcast, opens the ad list and starts login when needed.
 */
package com.solletia.player.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.activity.ads.AdListActivity;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.prefs.CloudSpaceUtil;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.vip.VipManager;

/**
 * 充值辅助工具类
 */
public class PaymentHelper {

	/** 云空间检查类 */
	public CloudSpaceChecker spaceChecker;

	/**
	 * Only the activity path sets this; the dialog path hands the callback straight to the
	 * fragment and leaves this field unchanged.
	 */
	PayOrderCallback payCallback;

	/**
	 * 充值Activity返回结果接收器
	 */
	private PayFinishReceiver payFinishReceiver;

	/**
	 * 最低点播容量 单位M
	 */
	private int checkSize = 2;

	/**
	 * 发送用户已支付广播
	 * 
	 * @param ctx
	 * @param b
	 */
	final void sendUserPaidBroadcast(Context ctx, boolean b) {
		Logger.log("PaymentHelper", "sendUserPaidBroadcast 发送用户已支付广播,是否成功:"
				+ b);
		// Receivers read the outcome from the boolean extra "vip_pay_result" on this action.
		Intent intent = new Intent("QvodPlayer.ACTION_VIP_PAYED");
		intent.putExtra("vip_pay_result", b);
		ctx.sendBroadcast(intent);
	}

	/**
	 * 注册充值返回接收器
	 * 
	 * @param context
	 *            上下文对象
	 */
	private void registerPayReceiver(Context context) {
		// The null check makes repeated showPayDialog calls register one receiver instead of
		// stacking several on the same context.
		if (payFinishReceiver == null) {
			payFinishReceiver = new PayFinishReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("QVOD_VIP_PAY_FINISH");
			context.registerReceiver(payFinishReceiver, filter);
		}
	}

	/**
	 * 打开广告列表
	 * 
	 * @param context
	 *            上下文对象
	 */
	final void openAdList(Context context) {
		Intent i = new Intent(context, AdListActivity.class);
		context.startActivity(i);
	}

	/**
	 * 启动登录界面
	 * 
	 * @param context
	 */
	private void startLogin(Context context) {
		// The cast assumes the registry returns a CloudService for this key; the arguments to
		// login are passed through as given.
		CloudService ics = (CloudService) PlatformRegistry
				.getService(PlatformRegistry.CLOUD_SERVICE);
		ics.login(context, 9999, "");
	}

	/**
	 * 显示支付弹出框
	 * 
	 * @param activity
	 *            上下文对象
	 * @return 0成功
	 */
	public int showPayDialog(final FragmentActivity activity,
			boolean onlyShowYeerOrders, PayOrderCallback callback) {
		// Returns 0 when a payment screen was started, and -1 when the user was not logged in and
		// login was opened instead.
		int ret = 0;
		if (!VipManager.getInstance().isLoggedIn()) {
			// 未登录,先登录
			Toast.makeText(activity, activity.getString(R.string.pay_not_login),
					Toast.LENGTH_SHORT).show();
			startLogin(activity);
			ret = -1;
		} else {
			// A null callback is replaced by DefaultPayCallback, so both paths below always have a
			// callback to store or attach.
			if (callback == null) {
				callback = new DefaultPayCallback();
			}
			if (AppConfig.usePayActivity) {
				payCallback = callback;
				// VipPayProxyActivity reads "sessionId" and "onlyShowYeerOrders" to request
				// products, and passes every extra here on to VipPayActivity.
				String pn = VipManager.getInstance().getAccountName();
				String sessionId = VipManager.getInstance().getSessionId();
				Intent intentProduct = new Intent();
				intentProduct.setClass(activity, VipPayProxyActivity.class);
				intentProduct.putExtra("accountName", pn);
				intentProduct.putExtra("sessionId", sessionId);
				intentProduct.putExtra("appName",
						activity.getString(R.string.app_name));
				intentProduct.putExtra("currencyName",
						activity.getString(R.string.account_info_qvod_coin));
				intentProduct.putExtra("serviceInfoAll",
						activity.getString(R.string.pay_qvod_recharge_service_info));
				intentProduct.putExtra("onlyShowYeerOrders",
						onlyShowYeerOrders);
				activity.startActivity(intentProduct);
				// The receiver is registered on this activity, so unregisterPayReceiver must be
				// given the same context to remove it.
				registerPayReceiver(activity);
			} else {
				FragmentManager fm = activity.getSupportFragmentManager();
				String sessionId = VipManager.getInstance().getSessionId();
				// onlyShowYeerOrders is passed as the fragment's noSpAllowed argument, which hides
				// the SP section in that dialog.
				VipPayChooseFragment pcf = new VipPayChooseFragment(sessionId,
						onlyShowYeerOrders);
				pcf.setPayListener(callback);
				pcf.show(fm, "vippay");
			}

		}
		return ret;
	}

	/**
	 * 注销充值返回结果接收器
	 * 
	 * @param context
	 *            上下文对象
	 */
	public void unregisterPayReceiver(Context context) {
		// Does nothing when no receiver is registered; setting the field to null lets a later
		// showPayDialog register again.
		if (payFinishReceiver != null) {
			context.unregisterReceiver(payFinishReceiver);
			payFinishReceiver = null;
		}
	}

	/**
	 * 检查云空间
	 * 
	 * @param activity
	 *            上下文对象
	 */
	public void checkCloudSpaceAndShow(FragmentActivity activity) {
		Logger.log("PaymentHelper", "checkCloudSpaceAndShow");
		// Continues only when CloudSpaceUtil reports that the check dialog should be shown.
		boolean success = CloudSpaceUtil.shouldShowCheckDialog(
				activity, 769, true);
		if (!success) {
			// 不用理会
			Logger.log("PaymentHelper", "no need to show check dialog return");
			return;
		}

		// A non-null checker means a check is already running, so at most one checker started here
		// runs at a time.
		if (spaceChecker != null) {
			Logger.log("PaymentHelper", "checking");

			// 正在检查，则退出
			return;
		}
		// checkSize is in megabytes and is multiplied by 1024, so the default of 2 is passed as
		// 2048.
		spaceChecker = new CloudSpaceChecker(this, activity, checkSize * 1024);
		spaceChecker.start();
	}
}
