package com.solletia.player.core.log;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Watches a process of this app: every interval it looks for the process, and when the process
 * has not been seen for longer than the timeout it tells the listener.
 */
public class Watchdog {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String processName;
	private long interval = 10000;
	private long timeout = 4000;
	private WatchdogListener listener;
	private long lastSeen;
	private boolean running;

	private final Runnable check = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			long now = android.os.SystemClock.elapsedRealtime();
			if (isProcessAlive()) {
				lastSeen = now;
			} else if (now - lastSeen > timeout && listener != null) {
				lastSeen = now;
				listener.onTimeout();
			}
			handler.postDelayed(this, interval);
		}
	};

	public Watchdog(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public void setListener(WatchdogListener listener) {
		this.listener = listener;
	}

	public void start() {
		running = true;
		lastSeen = android.os.SystemClock.elapsedRealtime();
		handler.postDelayed(check, interval);
	}

	public void stop() {
		handler.removeCallbacks(check);
		if (running) {
			running = false;
			if (listener != null) {
				listener.onStop();
			}
		}
	}

	private boolean isProcessAlive() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.processName != null && info.processName.equals(processName)) {
					return true;
				}
			}
		}
		return false;
	}
}
