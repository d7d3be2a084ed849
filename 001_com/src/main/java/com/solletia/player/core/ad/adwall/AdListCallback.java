package com.solletia.player.core.ad.adwall;

import java.util.List;

/**
 * ad list callback,when app list loaded and sorting
 * 
 * 
 */
public interface AdListCallback {
    /**
     * ads is null when any step of the load fails.
     */
    void onAdListLoaded(List<AdItem> ads);
}
