/*
 * Last stage of the ad list load: it drops items whose exchange type is unsupported, sets got on
 * items whose package the server lists, sorts the list with AdItemComparator and passes it to the
 * callback. A failed or not-ok response reports null instead.
 */
package com.solletia.player.core.ad.adwall;

import com.solletia.player.core.api.mapping.result.AdExchangedAppsResult;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class ExchangedAppsCallback implements OnRequestListener {

    final AdController controller;
    final AdListCallback callback;
    /**
     * This is the controller's own ads list, so the removals and got flags here change its cache
     * in place.
     */
    final List ads;

    ExchangedAppsCallback(AdController controller, AdListCallback callback, List ads) {
        this.controller = controller;
        this.callback = callback;
        this.ads = ads;
    }

    @Override
    public void onResponse(String url, int state, Object result, int requestType) {

        if (state == HttpConnectManager.STATE_SUCCESS && result != null
                && result instanceof AdExchangedAppsResult) {
            AdExchangedAppsResult exchangedResult = (AdExchangedAppsResult) result;
            // A not-ok answer ends the load with null before any filtering, so the cache keeps its
            // unsupported items.
            if (!exchangedResult.ok) {
                Logger.debug(AdController.TAG,
                        "requestExchangedApps cant get exchanged apps reason:"
                                + exchangedResult.reason);
                callback.onAdListLoaded(null);
                return;
            }

            //filter unsupported type
            Iterator<AdItem> iterator = ads.iterator();
            while (iterator.hasNext()) {
                AdItem item = iterator.next();
                // Items without an exchange are kept; only an item whose exchange type is present
                // but not listed is removed.
                if (item.exchange != null && !controller.isSupportedExchangeType(item.exchange.type)) {
                    iterator.remove();
                }
            }

            List<String> exchangedApps = exchangedResult.data;

            // A null package list leaves every got flag as it was; when the list contains an
            // item's app_pkg, that item gets got = true.
            if (exchangedApps != null) {
                for (AdItem ad : (List<AdItem>) ads) {
                    if (exchangedApps.contains(ad.app_pkg)) {
                        Logger.debug(AdController.TAG, ad.name + " is got");
                        ad.got = true;
                    }
                }
            }

            Logger.info(AdController.TAG, "sort item size:" + (ads == null ? 0 : ads.size()));
            Collections.sort(ads, new AdItemComparator());

            callback.onAdListLoaded(ads);
        } else {
            Logger.debug(AdController.TAG, "requestExchangedApps cant get exchanged apps");
            callback.onAdListLoaded(null);
        }
    }
}
