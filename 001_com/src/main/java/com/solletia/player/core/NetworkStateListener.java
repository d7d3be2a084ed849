package com.solletia.player.core;

/**
 * Listen net state
 */
public interface NetworkStateListener {
    /**
     * 网络状态变化回调函数
     *
     * @param state 网络状态类型
     */
    void onNetworkStateChanged(int state);
}
