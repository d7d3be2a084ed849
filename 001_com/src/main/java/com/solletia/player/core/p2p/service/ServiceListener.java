package com.solletia.player.core.p2p.service;

/**
 * P2P服务管理器的监听者 (P2PService).
 */
public interface ServiceListener {
	/**
	 * 后台模式下所有下载都完成
	 * 
	 * @param needSearchFinish 自动播放标记
	 */
	void onAllDownloadsFinished(boolean needSearchFinish);
}
