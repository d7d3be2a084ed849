/*
 * Tracks a traffic allowance for a device-named account, stored locally in CnetTrafficStore. The
 * constructor loads the saved surplus. Each onTrafficReport subtracts the reported amount, saves
 * the surplus and used totals, and notifies listeners. An auth result either starts the base timer
 * or, with nothing left, runs the run-out handling. Run-out handling depends on the foreground
 * state set by onActivityResume and onActivityPause: it shows a login dialog, opens login, or
 * toasts and later fires the DisableCallback. UI work is posted to a main-looper Handler.
 */
package com.solletia.player.core.internet.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.core.internet.cnet.store.CnetTrafficStore;
import com.solletia.player.core.log.DeviceHelper;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.LoginActivity;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.widget.dialog.DialogBuilder;
import com.solletia.player.widget.dialog.DialogBuilderHelper;

import java.util.ArrayList;
import java.util.List;

public class LocalCnetWifiAccount extends BaseAccount implements TrafficCallback{
	/**
	 * Display strings for 500 MiB and 2 GiB, inserted into the tip, run-out and first-use
	 * messages.
	 */
	private static final String tipTrafficSize = FileUtils.formatSize(500L*1024*1024);
	private static final String maxTrafficSize = FileUtils.formatSize(2L*1024*1024*1024);
	/**
	 * Remaining allowance. Reports clamp it at 0, so it never goes negative after construction.
	 */
	private long surplusTraffic;
	private boolean isInForeground = false;
	/**
	 * True only when the store held no surplus (a negative value). It is cleared after the first
	 * successful-auth toast.
	 */
	private boolean firstUse = false;
	private Activity currentActivity;
	/**
	 * Sum of the reports received since this instance was created. It starts at 0, not at the
	 * stored value.
	 */
	private long usedTraffic;
	/**
	 * Chooses between the login dialog and the other foreground run-out paths. It is loaded from
	 * the store and written back when the dialog checkbox changes.
	 */
	boolean needTipLogin = true;
	/**
	 * Kept so onActivityPause can cancel the dialog if it is still showing.
	 */
	private Dialog loginDialog;
	private Handler mainHandler;
	private List<TrafficListener> listeners;
	
	private DisableCallback disableCallback;
	
	public LocalCnetWifiAccount() {
		
		long surplus = CnetTrafficStore.getSurplusTraffic();
		Logger.log("LocalCnetWifiAccount", "LocalCnetWifiAccount surplusTraffic: " + surplus);
		// A negative stored value marks first use: the allowance starts at 500 * 1024, the same
		// total later reported to listeners.
		surplusTraffic = surplus >= 0 ? surplus : 500 * 1024;
		firstUse = surplus < 0;
		needTipLogin = CnetTrafficStore.isNeedTipLogin();
		// Bound to the main looper so toasts, dialogs and the delayed disable run on the UI
		// thread, whatever thread the caller is on.
		mainHandler = new Handler(PlayerApplication.getAppContext().getMainLooper());
		listeners = new ArrayList<TrafficListener>();
		
	}
	
	/**
	 * 通知流量使用情况
	 * 
	 * @param remainTraffic 剩余流量
	 * @param totalTraffic  总流量
	 */
	private void notifyTrafficChanged(long remainTraffic, long totalTraffic) {
		for (TrafficListener listener : listeners) {
			// getAccountType is evaluated again for each listener.
			listener.onTrafficInfo(remainTraffic, totalTraffic, 
					getAccountType());
		}
	}

	private void showToast(final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Logger.log("LocalCnetWifiAccount", "showToast msg: " + msg);
				Toast.makeText(PlayerApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	private static void saveSurplusTraffic(long surplus) {
		CnetTrafficStore.saveSurplusTraffic(surplus);
	}

	/**
	 * Only a success shows a toast, and the first-use text replaces the plain success text once.
	 * Either outcome then checks the allowance. For example, firstUse with 500 * 1024 left shows
	 * the first-use tip and starts the timer, while a failure with 0 left goes to run-out
	 * handling.
	 */
	private void handleAuthResult(boolean isAuthOk) {
		if (isAuthOk) {
			String msg = PlayerApplication.getResString(R.string.cnet_auth_success);
			if (firstUse) {
				msg = PlayerApplication.getResString(R.string.cnet_local_first_use_tip, tipTrafficSize, maxTrafficSize);
				firstUse = false;
			}
			showToast(msg);
		}
		if (surplusTraffic <= 0) {
			handleTrafficRunOut(isAuthOk);
		} else {
			startTimer();
		}
	}
	
	private static void saveUsedTraffic(long usedTraffic) {
		CnetTrafficStore.saveUsedTraffic(usedTraffic);
	}
	
	/**
	 * authOk is true only when called after a successful auth. The timer is stopped first,
	 * whatever branch follows.
	 */
	private void handleTrafficRunOut(boolean authOk) {
		Logger.log("LocalCnetWifiAccount", "trafficRunOut mActivityFront: "
				+ isInForeground + " mNeedTipLogin: "+needTipLogin+" isTipStartUse: "+authOk);
		boolean isLoginActivity = isLoginActivity();
		Logger.log("LocalCnetWifiAccount", "isLoginActivity: " + isLoginActivity
				+ " mActivity: " + currentActivity);
		setTimerEnabled(false);
		// In the foreground and not on LoginActivity, there are three paths. With tips on, the
		// dialog is posted. With tips off, a run-out after auth success opens login, and a run-out
		// from a report only toasts. In the background or on the login screen, the code toasts and
		// schedules the disable.
		if (isInForeground && !isLoginActivity) {
			if (needTipLogin) {
				Logger.log("LocalCnetWifiAccount", "AcmePlayer在前台 流量用完  需要弹框");
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						showLoginDialog();
					}
				});
			} else if (authOk) {
				Logger.log("LocalCnetWifiAccount", "AcmePlayer在前台 流量用完 直接跳转登录界面");
				gotoLogin();
			} else {
				showToast(PlayerApplication.getResString(R.string.cnet_local_traffic_run_out_tip,tipTrafficSize));
			}
		} else {
			Logger.log("LocalCnetWifiAccount", "AcmePlayer在后台 流量用完 show toast");
			showToast(PlayerApplication.getResString(R.string.cnet_local_traffic_run_out_tip,tipTrafficSize));
			scheduleDisableAfterDelay();
		}
	}
	
	public static void showLastUsedTraffic() {
		// Shows the stored used total once, then resets it to 0, so a repeat call shows nothing.
		// The value is multiplied by 1024 before formatting, so it is treated as kilobytes. Toast
		// is called directly here, so this must run on a thread with a Looper.
		long usedTraffic = getLastUsedTraffic();
		if (usedTraffic > 0) {
			String tips = PlayerApplication.getResString(
					R.string.cnet_local_last_used_traffic,
					FileUtils.formatSize(usedTraffic * 1024));
			Toast.makeText(PlayerApplication.getAppContext(), tips, Toast.LENGTH_SHORT)
					.show();
			// 保存已经展示的总流量为0
			saveUsedTraffic(0);
		}
	}
	final void notifyDisable() {
		if (disableCallback != null) {
			disableCallback.onDisabled();
		}
	}
	
	private boolean isLoginActivity() {
		return currentActivity != null
				&& currentActivity instanceof LoginActivity;
	}
	private void scheduleDisableAfterDelay() {
		// notifyDisable runs after 2*60*1000 ms. onStart and onStop remove it along with every
		// other pending post.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Logger.log("LocalCnetWifiAccount", "postDisableRunnable disable use");
				notifyDisable();
			}
		}, 2*60*1000);
	}
	
	final void showLoginDialog() {
		Logger.log("LocalCnetWifiAccount", "showLoginDialog mActivity: " + currentActivity);
		// The dialog needs a live window, so nothing is shown when no activity is resumed or the
		// resumed activity is finishing.
		if (currentActivity == null || currentActivity.isFinishing()) {
			return;
		}
		String tips = PlayerApplication.getResString(R.string.cnet_local_traffic_run_out,
				tipTrafficSize);
		String loginText = PlayerApplication.getResString(R.string.menu_login);
		String cancel = PlayerApplication.getResString(R.string.cancel);
		String checkBoxText = PlayerApplication.getResString(R.string.no_need_tip_again);

		DialogBuilder builder = new DialogBuilder();
		builder.setMessage(tips);
		// These ids come back as the onClick argument: 0 disables the account and 1 opens login.
		builder.setLeftButtonText(cancel).setLeftButtonId(0);
		builder.setRightButtonText(loginText).setRightButtonId(1);
		builder.setCheckBoxText(checkBoxText);
		builder.setCheckBoxChecked(false);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Logger.log("LocalCnetWifiAccount", "showLoginDialog onCancel");
				notifyDisable();
			}
		});
		builder.setOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 1:
					gotoLogin();
					break;
				case 0:
					notifyDisable();
					break;
				default:
					break;
				}
			}
		});
		builder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Logger.log("LocalCnetWifiAccount", "showLoginDialog checkChangeListener isChecked: " + isChecked);
				// A checked box means "don't tip again", so needTipLogin is the inverse, and it is
				// saved at once.
				needTipLogin = !isChecked;
				CnetTrafficStore.setNeedTipLogin(needTipLogin);
			}
		});
		loginDialog = DialogBuilderHelper.showDialog(currentActivity, builder);
	}

	/**
	 * The disable is still scheduled after opening login. onLogin does not remove it; only onStart
	 * and onStop clear pending posts.
	 */
	final void gotoLogin() {
		startLoginActivity();
		scheduleDisableAfterDelay();
	}
	
	private void startLoginActivity() {
		Logger.log("LocalCnetWifiAccount", "gotoLoginActivity: " + currentActivity);
		// With no resumed activity nothing opens, but gotoLogin still schedules the disable.
		if (currentActivity != null) {
			CloudService cloudService = (CloudService) PlatformRegistry.getPlatform(PlatformRegistry.CLOUD);
			cloudService.startLogin(currentActivity, 9999, "",
					9898);
		}
	}
	
	private static long getLastUsedTraffic() {
		return CnetTrafficStore.getUsedTraffic();
	}

	
	@Override
	public void onTrafficReport(long traffic) {
		Logger.log("LocalCnetWifiAccount", "trafficUsed traffic: " + traffic + " mSurplusTraffic: " + surplusTraffic);
		usedTraffic += traffic;
		
		// Subtraction is floored at 0. With surplus 500, a report of 150 leaves 350. With surplus
		// 100, a report of 150 leaves 0, which triggers run-out with authOk false.
		long currSurplus = surplusTraffic > traffic ? surplusTraffic - traffic : 0;
		Logger.log("LocalCnetWifiAccount", "mUsedTraffic : " + usedTraffic + " currSurplus:" + currSurplus);
		// Both totals are saved before the field changes. Listeners are notified after run-out
		// handling, so they also see a 0 surplus.
		saveSurplusTraffic(currSurplus);
		saveUsedTraffic(usedTraffic);
		surplusTraffic = currSurplus;
		if (currSurplus == 0) {
			handleTrafficRunOut(false);
		}
		notifyTrafficChanged(currSurplus, 500 * 1024);
	}

	@Override
	public void onActivityPause(Activity activity) {
		Logger.log("LocalCnetWifiAccount", "onActivityPause: " + activity);
		// currentActivity is cleared so dialogs and login are not attempted on a paused activity.
		isInForeground = false;
		if(loginDialog !=null && loginDialog.isShowing()){
			Logger.log("LocalCnetWifiAccount", "onActivityPause dialog showing");
			loginDialog.cancel();
		}
		currentActivity = null;
	}

	@Override
	public void setDisableCallback(DisableCallback disableCallback) {
		this.disableCallback = disableCallback;
	}
	
	@Override
	public void addListener(TrafficListener listener) {
		// Null and duplicate listeners are ignored. A newly added listener immediately receives
		// the current surplus.
		if (listener == null || listeners.contains(listener)) return;
		listeners.add(listener);
		notifyTrafficChanged(surplusTraffic, 500 * 1024);
	}

	@Override
	public void onActivityResume(Activity activity) {
		Logger.log("LocalCnetWifiAccount", "onActivityResume: " + activity);
		currentActivity = activity;
		isInForeground = true;
	}

	@Override
	public void removeListener(TrafficListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	@Override
	public String getAccountName() {
		// The account is named by device id, not by a user login.
		return DeviceHelper.getDeviceId(PlayerApplication.getAppContext());
	}

	@Override
	public void onAuthSuccess() {
		handleAuthResult(true);
	}

	@Override
	public void onStop() {
		// Removing all callbacks drops pending toasts, dialogs and any scheduled disable.
		setTimerEnabled(false);
		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
		}
		currentActivity = null;
		isInForeground = false;
	}

	@Override
	public void onAuthFailure() {
		handleAuthResult(false);
	}

	@Override
	public void onStart() {
		// Re-enables the timer and clears pending posts, which cancels a scheduled disable.
		setTimerEnabled(true); 
		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onLogin() {
		Logger.log("LocalCnetWifiAccount", "onLogin");
		// Re-enables the timer without refilling the surplus or removing a scheduled disable.
		setTimerEnabled(true); 
	}

	@Override
	public void onLogout() {
		Logger.log("LocalCnetWifiAccount", "onLogout");
	}


}
