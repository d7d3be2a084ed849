/*
 * Measures non-mobile bytes, received plus sent, over one or more segments taken from
 * TrafficStats' system-wide counters. startStat adds the segment it closes to usedTraffic and sets
 * a new baseline, and getUsedTraffic returns the total so far and stops counting until the next
 * startStat. A startTraffic of 0 means no segment is open.
 */
package com.solletia.player.core.internet.account;

import android.annotation.SuppressLint;
import android.net.TrafficStats;

import com.solletia.player.utils.Log;

/**
 * 流量计数器
 * 
 */
public class TrafficCounter {
	private long startTraffic = 0;
	private long usedTraffic = 0;

	/**
	 * 非移动网络的收发总流量
	 */
	@SuppressLint("NewApi")
	private long readTotalTraffic() {
		return TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes()
				+ (TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes());
	}

	/**
	 * 开始流量统计
	 */
	@SuppressLint("NewApi")
	public void startStat() {

		long currTraffic = readTotalTraffic();

		Log.d("TrafficStat", "startStat mStartTraffic : "
				+ startTraffic + " currTraffic: " + currTraffic
				+ " mUsedTraffic: " + usedTraffic);

		if (startTraffic > 0) {

			long differ = 0;
			// A counter that went backwards adds 0 instead of a negative amount.
			if (currTraffic > startTraffic) {
				differ = currTraffic - startTraffic;
			}

			// 使用之前的值
			usedTraffic += differ;

			Log.d("TrafficStat",
					"startStat mStartTraffic after: " + startTraffic
							+ " currTraffic: " + currTraffic
							+ " mUsedTraffic: " + usedTraffic);
		}

		// 相对于系统启动以来的流量
		startTraffic = currTraffic;

	}

	/**
	 * 返回已使用的流量并重置统计
	 */
	@SuppressLint("NewApi")
	public long getUsedTraffic() {

		long used = usedTraffic;

		Log.d("TrafficStat", "getUsedTraffic usedTraffic : "
				+ used);

		// Example: 2000 from earlier segments, baseline 10000 and a reading of 15000 return 7000,
		// and both fields are reset to 0.
		if (startTraffic > 0) {
			long currTraffic = readTotalTraffic();
			long differ = 0;
			if (currTraffic > startTraffic) {
				differ = currTraffic - startTraffic;
			}

			used += differ;
		}

		Log.d("TrafficStat",
				"getUsedTraffic usedTraffic after: " + used);

		usedTraffic = 0;
		startTraffic = 0;

		return used;
	}
}
