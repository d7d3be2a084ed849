package com.solletia.player.core.platform;

/**
 * 平台服务监听
 */
public interface PlatformListener {
	/**
	 * 登录状态改变
	 * @param state 1: 需要重新登录 (下线), 0: 帐号在别处登录
	 */
	void onLoginStatusChanged(int state);
}
