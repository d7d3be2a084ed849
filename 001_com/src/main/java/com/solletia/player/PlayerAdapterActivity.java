package com.solletia.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动入口: the launcher, the shortcut and the notifications start the app here. It stays at the
 * bottom of the task and opens the main screen above it, handing on the intent; an intent with
 * "Finish" (sent with CLEAR_TOP when the user quits) closes it, and so the app.
 */
public class PlayerAdapterActivity extends Activity {
	/** 是否使用硬解码 (set from the settings) */
	public static boolean isHardDecoding = false;

	static final String MAIN_SCREEN = "com.solletia.player.activity.QvodMainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!handleFinish(getIntent())) {
			openMainScreen(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (!handleFinish(intent)) {
			openMainScreen(intent);
		}
	}

	/** 回到入口 (the screens above it are gone): the app closes */
	@Override
	protected void onRestart() {
		super.onRestart();
		finish();
	}

	private boolean handleFinish(Intent intent) {
		if (intent != null && intent.getBooleanExtra("Finish", false)) {
			finish();
			return true;
		}
		return false;
	}

	private void openMainScreen(Intent from) {
		Intent intent = from != null ? new Intent(from) : new Intent();
		intent.setClassName(this, MAIN_SCREEN);
		intent.setFlags(0);
		startActivity(intent);
	}
}
