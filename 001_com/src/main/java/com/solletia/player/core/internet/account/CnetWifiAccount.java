/*
 * Tracks a Wi-Fi traffic allowance for the logged-in user. A query through WifiTrafficApi fills
 * the total, used and last-used counts, onTrafficReport charges each reported chunk against them,
 * and listeners receive the remaining and total amounts after each change. A non-VIP user who
 * exhausts the allowance gets either a toast and a delayed VIP check, or a dialog offering the
 * account screen when some other activity is in front; checks that fail end in
 * DisableCallback.onDisabled. Ad gift and VIP payment broadcasts arrive through CnetWifiReceiver.
 * One main-looper Handler carries toasts, the dialog post and the delayed checks, so
 * cancelCallbacks clears all of them together.
 */
package com.solletia.player.core.internet.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.account.AccountInfoActivity;
import com.solletia.player.activity.account.AccountInfoActivityNew;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.api.mapping.result.TrafficQueryData;
import com.solletia.player.core.api.mapping.result.TrafficQueryResult;
import com.solletia.player.core.api.traffic.WifiTrafficApi;
import com.solletia.player.core.log.DeviceHelper;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.widget.dialog.DialogBuilder;
import com.solletia.player.widget.dialog.DialogBuilderHelper;

import java.util.ArrayList;
import java.util.List;

public class CnetWifiAccount extends BaseAccount implements OnRequestListener {

	private WifiTrafficApi trafficApi;

	/**
	 * usedTraffic and totalTraffic are passed to listeners as surplus and total, which
	 * TrafficListener documents in kilobytes; the tip builders multiply them by 1024 before
	 * formatting.
	 */
	long usedTraffic = 0L;
	/**
	 * Filled from the query's last-used field; a positive value lets onStartUse show the last-used
	 * tip when some traffic is already used.
	 */
	private long lastUsedTraffic = 0L;
	long totalTraffic = 0L;

	/**
	 * Fixed when the object is created and sent with every report to trafficApi.reportTraffic.
	 */
	private long startTime = System.currentTimeMillis() / 1024L;

	/**
	 * Set by onActivityResume and cleared by onActivityPause and onStop; onTrafficRunOut uses it
	 * to choose between a toast and the dialog.
	 */
	private boolean activityInFront = false;
	/**
	 * 用户名
	 */
	private String encodedUserName = null;
	/**
	 * Set by onAuthFailure and cleared by onStart; while it is set, a query answer starts use and
	 * a failed query disables the account.
	 */
	private boolean startUse = false; // 是否使用计费
	private Handler handler;

	private Activity activity; // 当前resume状态的Activity
	/**
	 * Holds the last run-out dialog so that onActivityPause can cancel it.
	 */
	private Dialog dialog;
	private DisableCallback callback;
	private List<TrafficListener> trafficListeners;

	private CnetWifiReceiver trafficReceiver;

	/**
	 * Incremented on each checkVipStatus run and never reset, so once it reaches 3 no more
	 * one-minute rechecks are scheduled for this object.
	 */
	int vipCheckCount = 0;

	public CnetWifiAccount() {

		super(240000L);

		boolean login = VipManager.getInstance().isLogin();
		String userName = VipManager.getInstance().getUserName();
		String sesion = VipManager.getInstance().getSession();

		Log.d("QvodCnetWifiAccount", "QvodCnetWifiAccount userName: " + userName + " mEncodeUserName: " + encodedUserName);

		Log.d("QvodCnetWifiAccount", "QvodCnetWifiAccount hasSession: " + (sesion != null) + " isLogin: " + login);

		trafficApi = new WifiTrafficApi(this);

		handler = new Handler(PlayerApplication.getAppContext().getMainLooper());

		trafficListeners = new ArrayList<TrafficListener>();

		// This is the only place the receiver is registered; after onStop unregisters it, this
		// object no longer gets gift or payment broadcasts.
		registerReceiver2();

		// The response comes back through onResponse and fills the counts; until then totalTraffic
		// stays 0.
		initSession();

	}

	private void initSession() {

		String session = VipManager.getInstance().getSession();

		trafficApi.queryTraffic(session);

	}

	/**
	 * 活动界面进入后台
	 */
	@Override
	public void onActivityPause(Activity activity) {

		activityInFront = false;

		// The dialog's activity is leaving. Clearing activity makes later calls to showLoginDialog
		// and openAccountInfo do nothing until the next resume.
		if (dialog != null && dialog.isShowing()) {
			Log.d("QvodCnetWifiAccount", "onActivityPause dialog showing");
			dialog.cancel();
		}

		this.activity = null;

	}

	@Override
	public void onAuthFailure() {
		// If the query has already answered (totalTraffic > 0), use starts now; otherwise
		// handleQueryResult calls onStartUse when the answer arrives, because startUse is now set.
		startUse = true;

		if (this.totalTraffic > 0L) {

			onStartUse();

		}

	}

	@Override
	public void onAuthSuccess() {
		Log.d("QvodCnetWifiAccount", "connected mActivityFront: " + activityInFront);

		String toast = PlayerApplication.getResString(R.string.cnet_auth_success);
		showToast(toast);
	}

	@Override
	public void onDestroy() {
		Log.d("QvodCnetWifiAccount", "onLogout");
		// 停止定时器
		setTimerEnabled(false);
	}

	@Override
	public void onLogout() {
		Log.d("QvodCnetWifiAccount", "onLogout");
		// 停止定时器
		setTimerEnabled(false);
	}

	@Override
	public void onStart() {

		// Clearing startUse stops a later query answer from starting use. cancelCallbacks also
		// drops pending toast and dialog posts, not only VIP checks.
		startUse = false;
		setTimerEnabled(true);

		// 清除检测VIP任务
		cancelCallbacks();

	}

	@Override
	public void onStop() {
		// Stops the timer, drops every pending handler post and stops broadcast delivery; onStart
		// does not register the receiver again.
		setTimerEnabled(false);
		// 清除检测VIP任务
		cancelCallbacks();

		unregisterReceiver2();

		this.activity = null;
		this.activityInFront = false;
	}

	/**
	 * 当前活动Activity
	 */

	@Override
	public void onActivityResume(Activity activity) {
		this.activity = activity;
		activityInFront = true;

	}

	@Override
	public String getAccountName() {
		return DeviceHelper.getDeviceId(PlayerApplication.getAppContext());
	}

	@Override
	public void onTrafficReport(long traffic) {
		Log.d("QvodCnetWifiAccount", "trafficUsed traffic: " + traffic + " mUsedTraffic: " + usedTraffic + " mTotalTraffic: "
				+ totalTraffic);

		boolean vip = this.isRealVip();

		String session = VipManager.getInstance().getSession();

		boolean login = VipManager.getInstance().isLogin();

		Log.d("QvodCnetWifiAccount", "trafficUsed isVip: " + vip + " hasSession: " + (session != null) + " isLogin: " + login);

		// While logged out, nothing is charged or reported. VIP traffic is reported without
		// touching the allowance; non-VIP traffic is subtracted, and listeners get the new
		// remainder, which never goes below 0.
		if (login) {
			if (vip) {
				this.reportTraffic(traffic);
			} else {

				boolean trafficRunOut = false;

				long usedTrafficAfter = usedTraffic + traffic;

				long surplus = 0L;

				if (totalTraffic > usedTrafficAfter) {
					surplus = totalTraffic - usedTrafficAfter;
				}

				this.notifyAllTraffic(surplus, totalTraffic);

				// Landing exactly on the total also counts as run out, e.g. total 1000, used 900,
				// traffic 100.
				if (surplus <= 0) {

					trafficRunOut = true;

				}

				// Example: total 1000, used 900, traffic 150 gives usedTrafficAfter 1050 and
				// surplus 0. usedTraffic is pinned at 1000 and the logged report is 100, while
				// reportTraffic still gets the full 150 before the run-out handling stops the
				// timer.
				if (trafficRunOut) {

					long report = totalTraffic - usedTraffic;

					usedTraffic = totalTraffic;

					Log.d("QvodCnetWifiAccount", "trafficUsed reportTraffic: " + report);
					this.reportTraffic(traffic);

					onTrafficRunOut();
				} else {

					usedTraffic = usedTrafficAfter;
					this.reportTraffic(traffic);
				}

			}
		}

	}

	@Override
	public void setDisableCallback(DisableCallback callback) {
		this.callback = callback;
	}

	@Override
	public void addListener(TrafficListener listener) {

		if (listener == null) {
			return;
		}
		// Duplicates are ignored, so each listener is notified once per change.
		if (this.trafficListeners.contains(listener)) {
			return;
		}
		this.trafficListeners.add(listener);

		// A new listener gets the current state at once, but only after a query has set a positive
		// total and while used has not passed it.
		if (this.totalTraffic > 0 && this.totalTraffic >= this.usedTraffic) {
			long surplus = this.totalTraffic - this.usedTraffic;

			this.notifyTrafficInfo(listener, surplus, this.totalTraffic);
		}

	}

	@Override
	public void removeListener(TrafficListener listener) {

		if (listener == null) {
			return;
		}

		this.trafficListeners.remove(listener);

	}

	final boolean isRealVip() {
		boolean vip = false;
		// An expired membership counts as non-VIP, so that user's traffic is charged against the
		// allowance. The check reads VipManager's current state without refreshing it.
		if (VipManager.getInstance().isVip() && !VipManager.getInstance().isVipExpired()) {
			vip = true;
		}

		return vip;
	}

	private boolean isVipExpired() {
		return VipManager.getInstance().isVipExpired();
	}

	/**
	 * 注册广播接收器
	 */
	private void registerReceiver2() {

		// Any existing receiver is unregistered first, so the context never holds two of them.
		if (trafficReceiver != null) {
			unregisterReceiver2();
		}

		trafficReceiver = new CnetWifiReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("QvodPlayer.APPLAY_AD_GIFT");
		filter.addAction("QvodPlayer.ACTION_VIP_PAYED");
		PlayerApplication.getAppContext().registerReceiver(trafficReceiver, filter);
	}

	void handleAdGift(Intent intent) {
		int type = intent.getIntExtra("type", 0);
		int size = intent.getIntExtra("space", 0);

		Log.d("QvodCnetWifiAccount", "AdExchangeReceiver type: " + type + " size: " + size);

		// Only type 2 gifts with a positive space add traffic. Space is scaled by 1024, e.g. 50
		// adds 51200 to the total.
		if (type == 2 && size > 0) {

			this.addTraffic(size * 1024L);
		}

	}

	void handlePayResult(Intent intent) {
		// A successful payment starts a background VIP check, which may schedule one-minute
		// rechecks.
		boolean isPayed = intent.getBooleanExtra("vip_pay_result", false);
		Log.d("QvodCnetWifiAccount", "CnetWifiReceiver payResult: " + isPayed); // false not
																// paied
		if (isPayed) {
			this.checkVipStatus();
		}
	}

	/**
	 * 注销广播接收器
	 */
	private void unregisterReceiver2() {
		if (trafficReceiver != null) {
			PlayerApplication.getAppContext().unregisterReceiver(trafficReceiver);
			trafficReceiver = null;
		}
	}

	@Override
	public void onResponse(String url, int state, Object result, int requestType) {

		Log.d("QvodCnetWifiAccount", "onResponse state: " + state + " result: " + result + " type: " + requestType);

		// Any state other than STATE_SUCCESS is handled as a failed query.
		boolean isSuc = false;

		if (state == HttpConnectManager.STATE_SUCCESS) {
			isSuc = true;
		}

		// 只处理流量查询的结果
		if (requestType == 2) {
			handleQueryResponse(isSuc, result);
		}
	}

	private void handleQueryResponse(boolean isSuc, Object result) {
		Log.d("QvodCnetWifiAccount", "handleQueryResultToUse isSuc: " + isSuc + " result: " + result);

		// A failed state, a result of another type or a null data field all lead to onQueryFail.
		TrafficQueryData queryResult = null;

		if (isSuc) {
			if (result instanceof TrafficQueryResult) {
				TrafficQueryResult data = (TrafficQueryResult) result;

				queryResult = data.data;

				if (queryResult != null) {
					this.handleQueryResult(queryResult);
					return;
				}

			}

		}

		onQueryFail();
	}

	/**
	 * 处理流量查询结果
	 */
	private void handleQueryResult(TrafficQueryData queryResult) {

		long surplus = 0L;

		long total = queryResult.shareWifiTotal;

		long used = queryResult.usedShareWifiFlow;

		long lastUsed = queryResult.lastUsedShareWifiFlow;

		Log.d("QvodCnetWifiAccount", "queryResultSuccess total: " + total + " used: " + used + " lastUsed: " + lastUsed
				+ " mStartUse: " + startUse);

		// A non-positive total or a negative count is handled as a failure, and the stored counts
		// keep their previous values.
		if (total <= 0 || used < 0 || lastUsed < 0) {

			onQueryFail();

			return;
		}

		// Clamping keeps the surplus from going negative, e.g. total 500 and used 700 store used
		// 500 and surplus 0.
		if (used > total) {
			used = total;
		}

		// A positive last-used amount sends a zero-size report before the new counts are stored.
		if (lastUsed > 0) {
			reportTraffic(0L);
		}

		totalTraffic = total;

		lastUsedTraffic = lastUsed;

		usedTraffic = used;

		if (total > used) {
			surplus = total - used;
		}

		notifyAllTraffic(surplus, total);

		Log.d("QvodCnetWifiAccount", "queryResultSuccess surplus: " + surplus + " mStartUse: " + startUse);

		// When onAuthFailure ran before this answer arrived, use starts here.
		if (startUse) {
			onStartUse();
		}
	}

	private void onQueryFail() {
		Log.d("QvodCnetWifiAccount", "queryResultFail mStartUse: " + startUse);

		// A failure only matters once use has been requested; before that it is only logged.
		if (startUse) {

			String tip = PlayerApplication.getResString(R.string.cnet_auth_fail);
			showToast(tip);

			notifyStopCallback();
		}
	}

	private void showToast(final String tip) {

		// Posting to the main looper lets callers on any thread show a toast. A post that is still
		// pending is dropped if cancelCallbacks runs first.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PlayerApplication.getAppContext(), tip, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 通知所有监听器流量信息
	 */
	private void notifyAllTraffic(long surplus, long total) {

		// Runs on the caller's thread; from checkVipStatus that is a ThreadUtils worker thread.
		for (TrafficListener listener : trafficListeners) {
			notifyTrafficInfo(listener, surplus, total);
		}
	}

	private void notifyTrafficInfo(TrafficListener listener, long surplus, long total) {
		Log.d("QvodCnetWifiAccount", "notifyTrafficInfo isRealVip: " + isRealVip());
		listener.onTrafficInfo(surplus, total, getAccountType());
	}

	private void onTrafficRunOut() {

		Log.d("QvodCnetWifiAccount", "trafficRunOut: " + activityInFront);

		// Counting stops before the code decides how to tell the user.
		setTimerEnabled(false);

		// If no activity is in front, or the account screen is already showing, a toast and a
		// five-minute VIP check take the place of the dialog.
		if (!activityInFront || isAccountActivity()) {

			String tip = getTrafficTip();
			showToast(tip);

			// 5分钟后检测一次
			scheduleVipCheck();

		} else {

			// The dialog is posted to the main thread because this method can be reached from
			// other threads.
			handler.post(new Runnable() {
				@Override
				public void run() {
					showLoginDialog();
				}
			});

		}
	}

	/**
	 * 判断是否为账户界面
	 */
	private boolean isAccountActivity() {

		// Covers both account screen classes that openAccountInfo may launch.
		return activity != null
				&& (activity instanceof AccountInfoActivityNew || activity instanceof AccountInfoActivity);
	}

	private void onStartUse() {

		long used = this.usedTraffic;

		long lastUsed = this.lastUsedTraffic;

		long total = this.totalTraffic;

		// The tip is the first-use text when nothing is used yet, and the last-used text when some
		// traffic is used and the query reported a last-used amount; otherwise no tip is shown.
		String tip = null;

		// 首次进行使用
		if (used == 0L) {
			tip = getFirstUseTip();
		} else {

			if (lastUsed > 0L) {
				// 上次使用流量
				tip = getLastUsedTip(lastUsed);
			}

		}

		if (tip != null) {
			showToast(tip);
		}

		// A non-VIP user with nothing left goes straight to run-out handling and the timer is not
		// started; for a VIP the timer always starts.
		if (!isRealVip()) {

			if (total <= used) {
				onTrafficRunOut();
			} else {

				startTimer();
			}
		} else {
			// Vip 开启定时
			startTimer();
		}

	}

	final void cancelCallbacks() {
		if (handler != null) {
			// A null token removes every pending runnable on this handler: toasts, the dialog post
			// and both kinds of VIP check.
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Does nothing until setDisableCallback has supplied a callback.
	 */
	final void notifyStopCallback() {
		if (callback != null) {
			callback.onDisabled();
		}
	}

	final void showLoginDialog() {

		Log.d("QvodCnetWifiAccount", "showLoginDialog mActivity: " + activity);

		if (activity != null) {

			// A finishing activity cannot host the dialog, so nothing is shown and no callback
			// fires.
			boolean isFinishing = activity.isFinishing();

			if (!isFinishing) {

				String tip = getTrafficRunOutMessage();

				String openVip = PlayerApplication.getResString(R.string.cnet_open_vip);
				String cancel = PlayerApplication.getResString(R.string.cancel);

				DialogBuilder builder = new DialogBuilder();
				builder.setMessage(tip);
				// Ids 0 and 1 are the which values that the click listener switches on.
				builder.setNegativeText(cancel).setNegativeId(0);
				builder.setPositiveText(openVip).setPositiveId(1);

				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Log.d("QvodCnetWifiAccount", "showLoginDialog onCancel");
						notifyStopCallback();
					}
				};
				builder.setOnCancelListener(cancelListener);

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0: {
							notifyStopCallback();
						}
							break;
						case 1: {
							// The account screen opens, and five minutes later the account is
							// disabled if the user is still not a VIP.
							openAccountInfo();// 打开账号
							scheduleVipCheck();
						}
							break;
						}

					}
				};
				builder.setOnClickListener(listener);
				// Kept so onActivityPause can cancel it.
				dialog = DialogBuilderHelper.showDialog(activity, builder);

			}
		}
	}

	/**
	 * 打开账户管理界面
	 */
	final void openAccountInfo() {
		if (activity != null) {
			Intent intent = null;
			if (AppConfig.NEW_ACCOUNT_UI) {
				intent = new Intent(activity, AccountInfoActivityNew.class);
			} else {
				intent = new Intent(activity, AccountInfoActivity.class);
			}

			activity.startActivityForResult(intent, 0);
		}
	}

	private void addTraffic(long traffic) {

		Log.d("QvodCnetWifiAccount", "handleAddResult mTotalTraffic: " + totalTraffic + " size: " + traffic + " mUsedTraffic:"
				+ usedTraffic);

		if (traffic > 0L) {

			// Example: total 1000, used 1000 and a gift of 51200 give total 52200 and surplus
			// 51200.
			totalTraffic += traffic;

			long surplus = totalTraffic - usedTraffic;

			notifyAllTraffic(surplus, totalTraffic);

			Log.d("QvodCnetWifiAccount", "handleAddResult surplus: " + surplus);

			// Clears any pending five-minute check, so an earlier run-out no longer disables the
			// account.
			cancelCallbacks();
		}

	}

	private void reportTraffic(long traffic) {
		boolean isVip = isRealVip();
		String session = VipManager.getInstance().getSession();
		// VIP status and session are read fresh for each report.
		trafficApi.reportTraffic(traffic, session, isVip, startTime);
	}

	/**
	 * 5分钟后检测是否为VIP，不是则通知停用
	 */
	final void scheduleVipCheck() {

		// 30 * 10 * 1000 ms is 300000 ms, which is five minutes.
		int delay = 30 * 10 * 1000;

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// refreshVipInfo runs on a ThreadUtils worker, not on the main thread the handler
				// runs on.
				ThreadUtils.execute(new Runnable() {
					public void run() {
						VipManager.getInstance().refreshVipInfo();

						boolean vip = isRealVip();

						Log.d("QvodCnetWifiAccount", "startCheckOpenVipTask: " + vip);

						if (!vip) {
							notifyStopCallback();
						}

					}

				});

			}
		}, delay);

	}

	/**
	 * 1分钟后再次检测VIP状态
	 */
	final void scheduleVipRecheck() {
		// 60000 ms, which is one minute.
		int delay = 1 * 60 * 1000;

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				checkVipStatus();
			}
		}, delay);
	}

	private String getLastUsedTip(long traffic) {

		String tip = "";

		// Scales kilobytes to bytes before formatting, e.g. 2048 becomes 2097152.
		traffic *= 1024;

		String size = FileUtils.formatFileSize(traffic);

		tip = PlayerApplication.getFormattedString(R.string.cnet_qvod_last_used_traffic, size);

		return tip;
	}

	final void checkVipStatus() {

		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {

				vipCheckCount++;// 至少调用一次

				VipManager.getInstance().refreshVipInfo();

				boolean vip = isRealVip();

				Log.d("QvodCnetWifiAccount", "startCheckOpenVipTask: " + vip + " mCheckVipCount: " + vipCheckCount);

				// When VIP is confirmed, listeners are refreshed and every pending post is
				// cleared, including a scheduled stop check; otherwise another check follows in a
				// minute while fewer than three runs have been made.
				if (vip) {

					long surplus = totalTraffic - usedTraffic;

					notifyAllTraffic(surplus, totalTraffic);

					// 清除运行任务
					cancelCallbacks();
				} else if (vipCheckCount < 3) {
					scheduleVipRecheck();
				}

			}

		});

	}

	private String getFirstUseTip() {
		String tip = "";

		// A VIP gets fixed text; others see the allowance size, scaled by 1024.
		if (isRealVip()) {
			tip = PlayerApplication.getResString(R.string.cnet_vip_first_use_tip);
		} else {

			String size = FileUtils.formatFileSize(totalTraffic * 1024L);

			tip = PlayerApplication.getFormattedString(R.string.cnet_qvod_first_use_tip, size);

		}

		return tip;

	}

	/**
	 * 流量不足提示
	 */
	private String getTrafficTip() {
		String tip = null;

		// Builds the toast text for run-out. getTrafficRunOutMessage builds the dialog text in the
		// same way but uses a different expired string.
		if (isVipExpired()) {

			tip = PlayerApplication.getResString(R.string.cnet_vip_expired_tip);

		} else {

			String size = FileUtils.formatFileSize(totalTraffic * 1024L);

			tip = PlayerApplication.getFormattedString(R.string.cnet_qvod_traffic_run_out, size);
		}

		return tip;

	}

	/**
	 * 流量不足对话框提示
	 */
	private String getTrafficRunOutMessage() {
		String tip = null;

		if (isVipExpired()) {

			tip = PlayerApplication.getResString(R.string.cnet_vip_expired);

		} else {

			String size = FileUtils.formatFileSize(totalTraffic * 1024L);

			tip = PlayerApplication.getFormattedString(R.string.cnet_qvod_traffic_run_out, size);
		}
		return tip;
	}

}
