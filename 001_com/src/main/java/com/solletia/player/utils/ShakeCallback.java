package com.solletia.player.utils;

/**
 * 摇一摇通知, for a page that can turn shaking off
 */
public interface ShakeCallback extends ShakeListener {
	boolean isShakeEnabled();
}
