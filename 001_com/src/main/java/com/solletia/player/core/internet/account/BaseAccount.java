/*
 * Abstract base account that builds a TrafficNotifier with itself as the TrafficCallback. The
 * interval is 60000 ms by default, or whatever value the caller passes. Lifecycle, auth, login and
 * listener hooks are empty here, so subclasses override only what they use. Subclasses control the
 * notifier through startTimer, setTimerEnabled and stopTimer.
 */
package com.solletia.player.core.internet.account;

import android.app.Activity;

import com.solletia.player.core.vip.VipManager;

public abstract class BaseAccount implements TrafficCallback {
	
	private TrafficNotifier timer ;
	
	public BaseAccount() {
		timer = new TrafficNotifier(60000L,this);
	}
	
	
	
	public BaseAccount(long trafficNotifyInterval) {
		timer = new TrafficNotifier(trafficNotifyInterval,this);
	}
	
	
	protected void startTimer() {
		timer.start();
	}
	
	
	public void onActivityPause(Activity activity) {
	}
	
	public void setDisableCallback(DisableCallback disableCallback) {
	}
	
	public void addListener(TrafficListener listener) {
		
	}

	protected void setTimerEnabled(boolean enable) {
		
		timer.stop(enable);
		
	}



	/**
	 * Returns a type code from VipManager. A Cnet user with VIP that has not expired gives 2, and
	 * any other Cnet user gives 1. A PC agent user who is not a Cnet user gives 3, and anyone else
	 * gives 0.
	 */
	protected int getAccountType() {
		int type = 0;
		if (VipManager.getInstance().isCnetUser()) {
			if (VipManager.getInstance().isVipUser() && !VipManager.getInstance().isVipExpired()) {
				type = 2;
			} else {
				type = 1;
			}
		} else if (VipManager.getInstance().isPcAgentUser()) {
			type = 3;
		}
		return type;
	}

	
	public void onActivityResume(Activity activity) {
	}

	public void removeListener(TrafficListener listener) {
		
	}

	public abstract String getAccountName();

	public void onAuthSuccess() {
		
	}

	public void onStop() {
		
	}

	public void onAuthFailure() {
		
	}

	public void onStart() {
		
	}

	public void onLogin() {
		
	}

	public void onLogout() {
		
	}

	public void onDestroy() {
		
	}



	public void stopTimer() {
		timer.flush();
		
	}
	
}
