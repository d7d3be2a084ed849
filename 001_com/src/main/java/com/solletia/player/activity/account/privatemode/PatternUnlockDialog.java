/*
 * Shows a pattern-unlock dialog that checks the user's pattern against the one saved for the
 * current VIP account, and reports the outcome through the PrivateModeListener given to
 * setListener. show notifies the listener to refresh, then builds and shows a new
 * non-cancelable-by-outside-touch Dialog whose LockPatternView reports each attempt to
 * onVisibilityChanged. The unlocked flag is shared by that callback and the dismiss listener, and
 * decides whether a dismissal reports CANCELED. The listener must be set before the first attempt
 * is reported.
 */
package com.solletia.player.activity.account.privatemode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.core.log.PrivateModeSettings;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.widget.LockPatternView;
import com.solletia.player.widget.LockStateListener;

/**
 * 手势密码解锁对话框
 */
public class PatternUnlockDialog implements UnlockController,LockStateListener {
	Context context;
	PrivateModeListener listener;
	boolean unlocked = false;
	/**
	 * Counts every reported attempt, successes included, and is never reset within one instance.
	 */
	private int attemptCount = 0;
	private Dialog dialog ;

	@Override
	public void show(Context context) {
		this.context = context;
		if (listener != null) {
			listener.onStateRefresh();
		}
		// Each show call builds a new dialog that reads the saved pattern again.
		dialog = new Dialog(this.context,R.style.PatternLockTheme);
		dialog.setContentView(R.layout.patterrn_unlock_view);
		LockPatternView lockView = (LockPatternView) dialog
				.findViewById(R.id.lock_view);

		lockView.setDisplayMode(1, true);
		String account = VipManager.getInstance().getAccount();
		String pwd = PrivateModeSettings.getUnlockPattern(this.context, account);
		lockView.setPattern(pwd);
		lockView.setLockStateListener(this);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Success sets unlocked before dismiss, so only a dismissal without success, such
				// as a back press, reports CANCELED here.
				if (!unlocked) {
					if (listener != null) {
						listener.onUnlockFinished(PatternUnlockDialog.this.context,
								UnlockResult.CANCELED);
					}

				}

			}
		});

		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	@Override
	public void setListener(PrivateModeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onVisibilityChanged(boolean result) {
		// Example: failures one to four each show a toast; the fifth failure makes attemptCount 5,
		// dismisses the dialog and reports LOCKED_OUT.
		attemptCount++;
		unlocked = result;
		if (result) {
			// unlocked is already true here, so the dismiss listener stays silent and SUCCESS is
			// reported once.
			dialog.dismiss();
			listener.onUnlockFinished(context, UnlockResult.SUCCESS);
		} else {
			// 最多尝试5次，之后转为密码解锁
			if (attemptCount < 5) {
				Toast.makeText(context, context.getString(R.string.unlock_fail), Toast.LENGTH_SHORT).show();
			} else {
				// Keeps the dismiss listener from also reporting CANCELED after the lock-out.
				unlocked = true;
				dialog.dismiss();
				listener.onUnlockFinished(context, UnlockResult.LOCKED_OUT);
			}

		}
	}

	@Override
	public void onSelectionChanged(boolean cleared, String[] pattern) {
	}

}
