/*
 * Drives unlocking of private mode. It checks VIP login, picks an unlock controller (password,
 * pattern dialog or none) from the account's saved mode or from a style-chooser dialog, and passes
 * the outcome to weakly held listeners. mUnLockState carries progress across screens.
 * notifyBackFromLogin resumes LOGINING and PATTERN_SETTING. TEMPLE follows a pattern lock-out and
 * forces password unlock until a 30-second timeout clears it. LOCKLESS_VERIFYING makes a
 * successful password check save mode 2. Controllers report back through onUnlockFinished, which
 * also records the result on PlayerApplication.
 */
package com.solletia.player.activity.account.privatemode;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.PrivateModeSettings;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.core.vip.VipManager.LoginType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 解锁管理，包括解锁方式选择、手势密码设置及验证
 */
public class UnlockManager implements UnlockCallback, PrivateModeListener {

	volatile UnlockState mUnLockState = UnlockState.INITIAL_VALUE;

	private static UnlockManager sInstance;

	/**
	 * Weak references keep the singleton from holding listeners alive; cleared references are
	 * pruned when results or refreshes are passed on.
	 */
	public List<WeakReference<PrivateModeListener>> listeners = new ArrayList<WeakReference<PrivateModeListener>>();

	private UnlockController mCurrUnock;

	/**
	 * Bound to the main looper, so timeoutTask always runs on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private final int timeoutMillis = 30 * 1000;

	private UnlockManager() {
	}

	public static UnlockManager getInstance() {
		if (sInstance == null) {
			sInstance = new UnlockManager();
		}
		return sInstance;
	}

	/**
	 * Either VIP level counts as access.
	 */
	private boolean hasVipAccess() {
		return VipManager.getInstance().isVip()
				|| VipManager.getInstance().isSuperVip();
	}

	private void startLogin(Context context) {
		CloudService service = (CloudService) PlatformRegistry
				.getService(PlatformRegistry.CLOUD_SERVICE_ID);
		service.launch(context, 9999, "");
	}

	/**
	 * Mode 0 is password, 1 is pattern, 2 is no lock, and any other value falls back to password.
	 * For mode 1 with no saved pattern, the user is sent to set one, and PATTERN_SETTING lets
	 * showUnlock resume afterwards.
	 */
	private void applyUnlockMode(Context context, int mode) {
		switch (mode) {
		case 0: // 密码解锁
			mCurrUnock = new PasswordUnlockController();
			break;
		case 1: // 手势密码解锁
			String unlockPattern = PrivateModeSettings.getUnlockPattern(context,
					VipManager.getInstance().getAccount());
			if (unlockPattern == null) {
				mCurrUnock = null;
				mUnLockState = UnlockState.PATTERN_SETTING;
				startPatternLockActivity(context);
			} else {
				mCurrUnock = new PatternUnlockDialog();
			}

			break;
		case 2: // 无锁
			mCurrUnock = null;
			onUnlockFinished(context, UnlockResult.SUCCESS);
			break;
		default:
			mCurrUnock = new PasswordUnlockController();
			break;
		}
		// setListener comes before show so the controller's results reach onUnlockFinished.
		if (mCurrUnock != null) {
			mCurrUnock.setListener(this);
			mCurrUnock.show(context);
		}

	}

	private void startPatternLockActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PatternLockActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 从登录页面返回时调用
	 */
	public void notifyBackFromLogin(Context context) {
		Logger.log("PrivateModeUnlockManager", "notifyBackFromLogin mUnLockState:"
				+ mUnLockState);
		// The state is reset first so the following showUnlock takes the INITIAL_VALUE path; if
		// the user still lacks VIP access, nothing is shown.
		if (mUnLockState == UnlockState.LOGINING) {
			mUnLockState = UnlockState.INITIAL_VALUE;
			if (hasVipAccess()) {
				showUnlock(context);
			}
		} else if (mUnLockState == UnlockState.PATTERN_SETTING) {
			showUnlock(context);
		}
	}

	private Runnable timeoutTask = new Runnable() {

		@Override
		public void run() {
			Logger.log("PrivateModeUnlockManager",
					"onUnlockPrivateFinished mUnLockState: " + mUnLockState);
			// Only TEMPLE is cleared; if another state was entered in the meantime, it is left
			// alone.
			if (mUnLockState == UnlockState.TEMPLE) {
				mUnLockState = UnlockState.INITIAL_VALUE;
			}
		}
	};

	@Override
	public void onUnlockFinished(Context context, int result) {

		Logger.log("PrivateModeUnlockManager",
				"onUnlockPrivateFinished result: " + result
						+ " mUnLockState: " + mUnLockState);
		// A lock-out restarts the 30-second timer from now and switches to password unlock.
		// Listeners are not told about LOCKED_OUT; they hear only the later password result.
		if (result == UnlockResult.LOCKED_OUT) {
			mUnLockState = UnlockState.TEMPLE;
			mHandler.removeCallbacks(timeoutTask);
			mHandler.postDelayed(timeoutTask, timeoutMillis);
			applyUnlockMode(context, 0);
		} else {
			// Here the password check was a confirmation before switching to no lock. Only success
			// saves mode 2, but the state returns to initial either way.
			if (mUnLockState == UnlockState.LOCKLESS_VERIFYING) {
				if (result == UnlockResult.SUCCESS) {
					PrivateModeSettings.saveUnlockMode(context, VipManager
							.getInstance().getAccount(),
							2);
				}
				mUnLockState = UnlockState.INITIAL_VALUE;
			}
			((PlayerApplication) PlayerApplication.getInstance())
					.setUnlocked(result == UnlockResult.SUCCESS);
			Iterator<WeakReference<PrivateModeListener>> itr = listeners
					.iterator();
			while (itr.hasNext()) {
				PrivateModeListener lst = itr.next().get();
				if (lst == null) {
					itr.remove();
				} else {
					lst.onUnlockFinished(context, result);
				}
			}
		}
	}

	public void addListener(PrivateModeListener listener) {
		if (listener != null) {
			listeners.add(new WeakReference<PrivateModeListener>(listener));
		}

	}

	/**
	 * Listeners receive a null context through this path.
	 */
	public void handleUnlockResult(boolean result) {
		if (!result) {
			onUnlockFinished(null, UnlockResult.CANCELED);
		} else {
			onUnlockFinished(null, UnlockResult.SUCCESS);
		}
	}

	public void showUnlock(Context context) {
		if (context != null) {
			Logger.log("PrivateModeUnlockManager", "showUnlock unlock state : "
					+ mUnLockState);
			// Without VIP access the user is sent to log in, and notifyBackFromLogin continues
			// once they return.
			if (!hasVipAccess()) {
				mUnLockState = UnlockState.LOGINING;
				Toast.makeText(context,
						context.getString(R.string.menu_use_private_mode_after_login),
						Toast.LENGTH_SHORT).show();
				startLogin(context);
			} else if (VipManager.getInstance().getLoginType() == LoginType.THIRDPART) {
				onUnlockFinished(context, UnlockResult.SUCCESS);
			} else {
				String account = VipManager.getInstance().getAccount();
				if (mUnLockState == UnlockState.INITIAL_VALUE) {
					// With no saved mode, the style dialog asks the user to choose one, and
					// onChooseStyle continues from there.
					if (!PrivateModeSettings.hasUnlockMode(context, account)) {
						UnlockStyleDialog dialog = new UnlockStyleDialog();
						dialog.show(context);
						dialog.setListener((PrivateModeListener) this);
						dialog.setCallback((UnlockCallback) this);
					} else {
						applyUnlockMode(context, PrivateModeSettings.getUnlockMode(context, account));
					}

				} else {
					// During a lock-out, only password unlock is offered.
					if (mUnLockState == UnlockState.TEMPLE) {
						applyUnlockMode(context, 0);
					} else if (mUnLockState == UnlockState.PATTERN_SETTING) {
						String unlockPattern = PrivateModeSettings
								.getUnlockPattern(context, account);
						// The mode is saved as pattern only if a pattern was actually stored; the
						// state resets in any case, so abandoned setup starts over next time.
						if (unlockPattern != null) {
							PrivateModeSettings.saveUnlockMode(context,
									account, 1);
							applyUnlockMode(context,
									1);
						}
						mUnLockState = UnlockState.INITIAL_VALUE;
					} else if (mUnLockState == UnlockState.LOCKLESS_VERIFYING) {
						applyUnlockMode(context, 0);
					}

				}
			}
		}
	}

	@Override
	public void onChooseStyle(Context context, int style) {
		Logger.log("PrivateModeUnlockManager", "onChooseStyle style: " + style);
		String account = VipManager.getInstance().getAccount();
		if (style == 1) {
			mUnLockState = UnlockState.PATTERN_SETTING;
			startPatternLockActivity(context);
		} else if (style == 2) {
			mUnLockState = UnlockState.LOCKLESS_VERIFYING;
			applyUnlockMode(context, 0);
		} else if (style == 0) {
			mUnLockState = UnlockState.INITIAL_VALUE;
			PrivateModeSettings.saveUnlockMode(context, account,
					0);
			applyUnlockMode(context, 0);
		}

	}

	/**
	 * Matches by identity, so passing null removes only references whose listener has been
	 * cleared.
	 */
	public void removeListener(PrivateModeListener listener) {
		Iterator<WeakReference<PrivateModeListener>> itr = listeners.iterator();
		while (itr.hasNext()) {
			PrivateModeListener lst = itr.next().get();
			if (listener == lst) {
				itr.remove();
			}
		}
	}

	@Override
	public void onStateRefresh() {
		Iterator<WeakReference<PrivateModeListener>> itr = listeners.iterator();
		while (itr.hasNext()) {
			PrivateModeListener lst = itr.next().get();
			if (lst == null) {
				itr.remove();
			} else {
				lst.onStateRefresh();
			}
		}
	}

}
