package com.solletia.player.activity.account.privatemode;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.log.PrivateModeSettings;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.widget.LockPatternView;
import com.solletia.player.widget.LockStateListener;

/**
 * 设置手势密码: the pattern is drawn twice; when both agree it is kept for the account and the
 * screen closes. UnlockManager goes on (notifyBackFromLogin) once the screen below resumes.
 */
public class PatternLockActivity extends Activity implements LockStateListener {
	private TextView tipView;
	private String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pattern_lock);
		tipView = (TextView) findViewById(R.id.pattern_tip);
		LockPatternView lockView = (LockPatternView) findViewById(R.id.lock_view);
		lockView.setDisplayMode(0, true);
		lockView.setLockStateListener(this);
		tipView.setText(R.string.pattern_lock_draw);
	}

	@Override
	public void onVisibilityChanged(boolean show) {
	}

	@Override
	public void onSelectionChanged(boolean success, String[] selection) {
		if (!success) {
			tipView.setText(R.string.pattern_lock_too_short);
			return;
		}
		StringBuilder pattern = new StringBuilder();
		for (String node : selection) {
			pattern.append(node);
		}
		if (firstPattern == null) {
			firstPattern = pattern.toString();
			tipView.setText(R.string.pattern_lock_again);
		} else if (firstPattern.equals(pattern.toString())) {
			PrivateModeSettings.saveUnlockPattern(this, VipManager.getInstance().getAccount(), firstPattern);
			setResult(RESULT_OK);
			finish();
		} else {
			firstPattern = null;
			tipView.setText(R.string.pattern_lock_mismatch);
		}
	}
}
