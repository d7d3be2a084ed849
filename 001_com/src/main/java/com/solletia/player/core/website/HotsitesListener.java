package com.solletia.player.core.website;

import com.solletia.player.widget.adapter.data.HotsiteItem;

import java.util.List;

/**
 * 网址大全加载通知
 */
public interface HotsitesListener {
    /**
     * @param listOfHotSite the page's sites, or null when they could not be loaded
     */
    void onHotSitesLoaded(List<HotsiteItem> listOfHotSite);
}
