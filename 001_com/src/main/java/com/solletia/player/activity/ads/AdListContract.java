/*
 * View-side contract for an ad list screen: a presenter pushes ad data, download status changes,
 * loading and load results, and registers click and refresh callbacks.
 */
package com.solletia.player.activity.ads;

import com.solletia.player.core.ad.adwall.AdItem;

import java.util.List;

public interface AdListContract {

    /**
     * 设置广告列表
     */
    void setAds(List<AdItem> ads);

    /**
     * 通知界面广告下载状态改变.
     */
    void updateItemStatus(AdItem status);

    /**
     * 获取当前界面数据.
     */
    List<AdItem> getAds();

    void setAdapterListener(AdItemClickListener listener);

    void showLoading();

    void setLoadResult(boolean result);

    void setRefreshListener(AdRefreshListener listener);
}
