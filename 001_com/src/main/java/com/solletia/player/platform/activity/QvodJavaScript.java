/*
 * BrowserFragment exposes this object to page JavaScript, and a call to notifyPayStatus asks the
 * host listener, if one is set, to close the page.
 */
package com.solletia.player.platform.activity;

import java.io.Serializable;

/**
 * 供网页调用的支付插件JavaScript接口
 */
class QvodJavaScript implements Serializable {

    final BrowserFragment fragment;

    QvodJavaScript(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    public void notifyPayStatus(boolean finish) {
        // 收到支付状态通知后关闭页面
        if (fragment.mWebListener != null) {
            fragment.mWebListener.webClosePage(finish);
        }
    }

}
