package com.solletia.player.core.p2p;

/**
 * 传给P2P引擎的VIP登录状态 (qnet_setLoginStatus).
 */
public class VipLoginStatus {
	public boolean szIsLogin;
	public String szSessionID;
	public String szUserName;
}
