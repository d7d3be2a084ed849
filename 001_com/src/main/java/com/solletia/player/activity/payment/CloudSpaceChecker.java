package com.solletia.player.activity.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.solletia.player.R;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.prefs.CloudSpaceUtil;
import com.solletia.player.core.user.CloudBaseInfo;
import com.solletia.player.core.vip.CloudInfoManager;

/**
 * 云空间检查: on a worker thread the user's free cloud space is fetched; below minSize (KB) a
 * dialog offers VIP, whose space is larger, or to stop the reminder.
 */
public class CloudSpaceChecker extends Thread {
	final PaymentHelper helper;
	final FragmentActivity activity;
	final int minSize;

	CloudSpaceChecker(PaymentHelper helper, FragmentActivity activity, int minSize) {
		super("CloudSpaceChecker");
		this.helper = helper;
		this.activity = activity;
		this.minSize = minSize;
	}

	@Override
	public void run() {
		try {
			CloudBaseInfo info = CloudInfoManager.getInstance().fetchCloudInfo(true);
			// sizes are in MB
			if (info != null && (long) (info.totalSpace - info.usedSpace) * 1024 < minSize) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDialog();
					}
				});
			}
			Logger.log("PaymentHelper", "cloud space checked:" + info);
		} finally {
			helper.spaceChecker = null;
		}
	}

	final void showDialog() {
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setMessage(R.string.pay_cloud_space_low)
				.setPositiveButton(R.string.pay_button_open, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						helper.showPayDialog(activity, false, null);
					}
				}).setNegativeButton(R.string.pay_cloud_space_no_remind, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CloudSpaceUtil.putBoolean(activity, 769, false);
					}
				}).show();
	}
}
