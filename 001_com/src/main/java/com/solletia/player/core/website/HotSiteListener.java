package com.solletia.player.core.website;

import com.solletia.player.widget.adapter.data.DataItem;

import java.util.List;

/**
 * 热点站点通知
 */
public interface HotSiteListener {
    /**
     * 热点站点获取通知
     * @param items List of DataItem
     */
    void onHotSitesLoaded(List<DataItem> items);
}
