/*
 * Callbacks that open the buy-book screen or the advertising screen.
 */
package com.zalratec.epubreader.core.application;

public interface JumpToAdvertisingnterface {
    /**
     * 跳转到购买界面
     */
    public void jumpToBuyBookActivity();

    /**
     * 跳转到广告界面
     */
    public void jumpToAdvertisingActivity();
}
