package com.solletia.player.core.task;

/**
 * 网络任务状态监听
 */
public interface NetTaskListener {

	/**
	 * @param change 任务列表已重新读取
	 * @param connected 网络是否连接
	 */
	void onStateChanged(boolean change, boolean connected);
}
