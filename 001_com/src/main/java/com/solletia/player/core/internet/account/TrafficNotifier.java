/*
 * Turns counted non-mobile traffic into whole-kilobyte reports. A Timer calls reportTraffic every
 * interval, and each call drains the TrafficCounter, restarts it and passes the kilobytes to the
 * TrafficCallback on the timer thread. Bytes below 1024 carry over to the next report, and stop
 * can take a final reading without restarting the count.
 */
package com.solletia.player.core.internet.account;

import com.solletia.player.utils.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 流量通知器
 * 
 * 设定时长定时从流量计数器中读取已使用流量，并通知
 */
public class TrafficNotifier {

	private Timer timer;
	private TrafficCounter counter;
	private long interval;
	private TrafficCallback callback;
	private long remainderBytes;

	public TrafficNotifier(long interval, TrafficCallback callback) {
		if (interval <= 0) {
			throw new RuntimeException("通知间隔时间必须大于零");
		}

		if (callback == null) {
			throw new RuntimeException("接收器必须不为空");
		}

		this.interval = interval;
		this.callback = callback;
		counter = new TrafficCounter();
	}

	/**
	 * 立即刷新流量报告
	 */
	final synchronized void reportTraffic(boolean continueStat) {
		// Synchronized because the timer thread and callers of flush or stop can both enter it.
		// Example: 2500 counted bytes plus 100 carried give 2 KB reported and 552 carried.
		Log.d("TrafficNotifier", "statTraffic continueStat: "
				+ continueStat);

		long totalBytes = counter.getUsedTraffic() + remainderBytes;
		long traffic = totalBytes / 1024L;
		remainderBytes = totalBytes % 1024L;

		if (continueStat) {
			counter.startStat();
		}

		if (traffic > 0) {
			callback.onTrafficReport(traffic);
		}
	}

	/**
	 * 开始流量通知
	 */
	public void start() {
		// 如果原来已开启则关闭之
		if (timer != null) {
			timer.cancel();
		}

		timer = new Timer();
		// Right after construction, the immediate first run finds no open segment, reports nothing
		// and starts counting.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				reportTraffic(true);
			}

		}, 0, interval);
	}

	/**
	 * 停止流量通知
	 * 
	 * @param stat
	 *            是否取最后一段流量进行统计
	 */
	public void stop(boolean stat) {

		Log.d("TrafficNotifier", "stop stat: " + stat);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (stat) {
			reportTraffic(false);
		}
	}

	/**
	 * 通知进行中时立即上报当前流量
	 */
	public void flush() {
		if (timer != null) {
			// Reports now and keeps counting; when the notifier is stopped, nothing happens.
			reportTraffic(true);
		}
	}
}
