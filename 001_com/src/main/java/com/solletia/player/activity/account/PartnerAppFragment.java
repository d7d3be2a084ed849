package com.solletia.player.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.core.api.mapping.result.SupportPayApp;
import com.solletia.player.core.api.mapping.result.SupportPayAppResult;
import com.solletia.player.core.api.mapping.result.SupportPayBalanceResult;
import com.solletia.player.core.api.partner.PartnerApi;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.payment.RechargePayment;
import com.solletia.player.core.vip.VipManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合作应用: the partner apps whose coins the user can buy, each with the user's balance and a
 * recharge button. The account screen hosts it and is told when a reload starts and ends.
 */
public class PartnerAppFragment extends Fragment {
	private static final String TAG = "PartnerAppFragment";
	/** 重新加载开始 / 结束 */
	static final int MSG_RELOAD_START = 4;
	static final int MSG_RELOAD_DONE = 5;

	AccountActions accountActions;
	private final List<SupportPayApp> apps = new ArrayList<SupportPayApp>();
	private final Map<Integer, String> amounts = new HashMap<Integer, String>();
	private LinearLayout listView;

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_RELOAD_START) {
				if (accountActions != null) {
					accountActions.onCancel();
				}
			} else if (msg.what == MSG_RELOAD_DONE) {
				if (accountActions != null) {
					accountActions.onDone();
				}
				showApps();
			}
		}
	};

	public void setHost(AccountActions host) {
		accountActions = host;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new LinearLayout(getActivity());
		listView.setOrientation(LinearLayout.VERTICAL);
		showApps();
		return listView;
	}

	/**
	 * 加载合作应用及余额 (on a worker thread).
	 * @return whether the user has partner apps to show
	 */
	public Boolean getPartnerInfo() {
		try {
			SupportPayAppResult result = new PartnerApi().getSupportPayApps(VipManager.getInstance().getSessionId());
			List<SupportPayApp> loaded = result.ok && result.data != null ? result.data
					: new ArrayList<SupportPayApp>();
			synchronized (apps) {
				apps.clear();
				apps.addAll(loaded);
			}
			for (SupportPayApp app : loaded) {
				loadAmount(app.partnerId);
			}
		} catch (Exception e) {
			Logger.error(TAG, "getPartnerInfo exp:" + e.getMessage());
		}
		handler.sendEmptyMessage(MSG_RELOAD_DONE);
		synchronized (apps) {
			return !apps.isEmpty();
		}
	}

	/** 重新读取用户在合作应用中的余额 (on a worker thread) */
	void loadAmount(int partnerId) {
		try {
			SupportPayBalanceResult result = new PartnerApi().getSupportPayBalance(
					VipManager.getInstance().getSessionId(), "" + partnerId);
			if (result.ok && result.data != null) {
				synchronized (apps) {
					amounts.put(partnerId, result.data.amount);
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "loadAmount exp:" + e.getMessage());
		}
	}

	final void showApps() {
		if (listView == null) {
			return;
		}
		listView.removeAllViews();
		List<SupportPayApp> shown;
		Map<Integer, String> shownAmounts;
		synchronized (apps) {
			shown = new ArrayList<SupportPayApp>(apps);
			shownAmounts = new HashMap<Integer, String>(amounts);
		}
		for (final SupportPayApp app : shown) {
			LinearLayout row = new LinearLayout(getActivity());
			TextView text = new TextView(getActivity());
			String amount = shownAmounts.get(app.partnerId);
			text.setText(app.appName + " " + (amount == null ? "--" : amount) + " " + app.coinName);
			row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			Button charge = new Button(getActivity());
			charge.setText(R.string.account_partner_charge);
			charge.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					recharge(app);
				}
			});
			row.addView(charge);
			listView.addView(row);
		}
	}

	/** 合作应用充值: the order is made by the partner API (PartnerPayListener) */
	final void recharge(final SupportPayApp app) {
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				RechargePayment payment = new RechargePayment();
				payment.setPayMode(RechargePayment.PAY_MODE_REMOTE_ORDER);
				payment.setCallback(new PartnerPayListener(PartnerAppFragment.this, app.partnerId, app.name));
				final boolean success = payment.pay(activity, VipManager.getInstance().getLoginToken(),
						VipManager.getInstance().getUserId());
				if (!success) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, R.string.account_info_auth_failed, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}, "PartnerPay").start();
	}
}
