package com.solletia.player.core.internet.account;

/**
 * 流量信息接收器
 * 
 * 
 */
public interface TrafficListener {

	/**
	 * 流量变化通知
	 * 
	 * @param surplus
	 *            剩余流量，单位kb
	 * @param total
	 *            总流量，单位kb
	 * @param type
	 *            账户类型
	 */
	void onTrafficInfo(long surplus, long total, int type);
}
