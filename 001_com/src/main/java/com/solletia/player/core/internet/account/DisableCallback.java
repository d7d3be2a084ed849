/*
 * Single-method callback that an account invokes when its account state becomes invalid.
 */
package com.solletia.player.core.internet.account;

public interface DisableCallback {
	
	
	/**
	 * 账号状态无效了
	 */
	void onDisabled();

}
