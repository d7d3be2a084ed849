package com.solletia.player.core.p2p;

/**
 * P2P错误监听器
 */
public interface P2PErrorListener {
	void onP2pErrorWithDiskNotEnough();
}
