package com.solletia.player.activity.account.privatemode;

import android.content.Context;
import android.content.IntentFilter;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.LoginBroadcastReceiver;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.vip.VipManager;

/**
 * 密码解锁: the account's password is asked again on the login screen of the user service; its
 * login result (the login broadcast) unlocks, a wrong password or a screen that can't be opened
 * ends the unlock as canceled.
 */
public class PasswordUnlockController implements UnlockController {
	/** the login screen's source type of an unlock, as UnlockManager opens it */
	private static final int SOURCE_UNLOCK = 9999;

	private PrivateModeListener listener;

	@Override
	public void show(final Context context) {
		final Context app = context.getApplicationContext();
		LoginBroadcastReceiver receiver = new LoginBroadcastReceiver() {

			@Override
			public void onLoginResult(int code, String session) {
				app.unregisterReceiver(this);
				boolean ok = code == STATE_SUCCESS;
				if (!ok) {
					Toast.makeText(context, context.getString(R.string.unlock_fail), Toast.LENGTH_SHORT).show();
				}
				finish(context, ok ? UnlockResult.SUCCESS : UnlockResult.CANCELED);
			}
		};
		app.registerReceiver(receiver, new IntentFilter(LoginBroadcastReceiver.ACTION_LOGIN));
		CloudService service = (CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE_ID);
		if (service == null || !service.login(context, SOURCE_UNLOCK, VipManager.getInstance().getAccount())) {
			app.unregisterReceiver(receiver);
			finish(context, UnlockResult.CANCELED);
		}
	}

	private void finish(Context context, int result) {
		if (listener != null) {
			listener.onUnlockFinished(context, result);
		}
	}

	@Override
	public void setListener(PrivateModeListener listener) {
		this.listener = listener;
	}
}
