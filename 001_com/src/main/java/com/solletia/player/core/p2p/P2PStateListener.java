package com.solletia.player.core.p2p;

/**
 * P2P运行状态监听器, state 0 停止, 1 运行, 2 错误
 */
public interface P2PStateListener {
	void onStateChanged(int state);
}
