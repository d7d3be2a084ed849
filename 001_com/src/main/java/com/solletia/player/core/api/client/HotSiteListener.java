/*
 * Receives hot sites from HotSiteApi; the list is null on any failure.
 */
package com.solletia.player.core.api.client;

import com.solletia.player.core.api.mapping.result.HotSite;

import java.util.List;

public interface HotSiteListener
{
    public void onHotSitesLoaded( List<HotSite> hotSiteList );
}
