/*
 * Callback the ad list invokes when the user asks to reload ads.
 */
package com.solletia.player.activity.ads;

public interface AdRefreshListener {
    /**
     * 刷新广告列表
     */
    void refresh();

}
