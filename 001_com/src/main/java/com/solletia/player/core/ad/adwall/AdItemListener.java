package com.solletia.player.core.ad.adwall;

/**
 * ad item listener
 */
public interface AdItemListener {

    /**
     * notify ad item status and progress change
     * 
     * @param item new item status and progress
     */
    void onItemChanged(AdItem item);

    /**
     * notify ad item apply/exchange callback
     * 
     * <pre>
     * 0  换取积分成功 
     * 1  已经换取 
     * 2  获得积分换取失败
     * 3  未登录
     * </pre>
     * @param respCode exchange result
     * @param item current item
     */
    void onItemApplyResult(AdItem item, int respCode);
}
