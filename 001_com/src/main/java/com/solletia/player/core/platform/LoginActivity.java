package com.solletia.player.core.platform;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.activity.account.AccountApi;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.proxy.AccountManager;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.vip.cloud.CloudManager;

/**
 * 登录界面, opened by CloudService.login: the account server checks the name and password; the
 * user it answers is handed to the cloud service and VipManager logs in with it; its cloud space
 * is then refreshed as after the tablet sign-in.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "LoginActivity";

	private EditText userText;
	private EditText passwordText;
	private Button loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		userText = (EditText) findViewById(R.id.login_user);
		passwordText = (EditText) findViewById(R.id.login_password);
		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String user = userText.getText().toString().trim();
		final String password = passwordText.getText().toString();
		if (user.length() == 0) {
			Toast.makeText(this, R.string.login_empty_user, Toast.LENGTH_SHORT).show();
			return;
		}
		if (password.length() == 0) {
			Toast.makeText(this, R.string.login_empty_password, Toast.LENGTH_SHORT).show();
			return;
		}
		loginButton.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				VipUserInfo info = null;
				String reason = null;
				try {
					info = AccountApi.login(user, password);
					CloudService service = (CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE);
					service.setUserInfo(info);
					VipManager.getInstance().login(LoginActivity.this);
					AccountManager.getInstance().setPlayerInfo(info.szUserName, password, VipManager.LoginType.QVOD);
				} catch (Exception e) {
					reason = e.getMessage();
					Logger.warn(TAG, "login failed:" + reason);
				}
				final boolean ok = info != null && VipManager.getInstance().isOnlineLogin();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loginButton.setEnabled(true);
						if (ok) {
							// the cloud session of the sign-in and its lists, refreshed as after the tablet sign-in
							com.solletia.player.vip.VipManager.setQvodUserInfor(VipManager.getInstance().getVipUserInfo());
							CloudManager.getInstance().refreshAsync(LoginActivity.this,
									PlayerApplication.mSettings.getBoolean("refresh_after_login", true));
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}, "Login").start();
	}
}
