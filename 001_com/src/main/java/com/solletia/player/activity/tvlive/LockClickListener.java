/*
 * Click handler that hides the player controls and sets the reminder flag on the fragment's
 * current program, if there is one. After the fragment's switch delay, it asks the fragment to
 * show its change tip.
 */
package com.solletia.player.activity.tvlive;

import android.view.View;

import com.solletia.player.core.proxy.AppLog;

class LockClickListener implements View.OnClickListener {
	final TvFragment fragment;

	LockClickListener(TvFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.playerControl.hideControls();
		// 锁定当前频道
		AppLog.info("TvFragment", "锁定当前频道:" + fragment.currentProgram);
		if (fragment.currentProgram != null) {
			fragment.currentProgram.setReminder(true);
		}

		fragment.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				fragment.showChangeTip();
			}
		}, fragment.switchDelay);
	}
}
