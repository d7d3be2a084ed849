package com.solletia.player.core.p2p;

/**
 * P2P管理器工厂: hands out the shared P2P manager.
 */
public class P2pManagerFactory {

	public static P2pManager getManager() {
		return P2PManager.getInstance();
	}
}
