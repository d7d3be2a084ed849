/*
 * First stage of AdController.loadAdList: a successful AdListResult replaces the controller's
 * cached ads and chains to the exchange list request, while any failure reports null to the
 * callback and ends the load.
 */
package com.solletia.player.core.ad.adwall;

import com.solletia.player.core.api.mapping.result.AdListResult;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;

class AdListRequestCallback implements OnRequestListener {
    
    final AdController controller;
    final AdListCallback callback;
    
    AdListRequestCallback(AdController controller, AdListCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }
    
    @Override
    public void onResponse(String url, int state, Object result, int requestType) {
        // Only STATE_SUCCESS with an AdListResult counts as a usable response; anything else ends the chain
        // with null.
        if (state == HttpConnectManager.STATE_SUCCESS && result != null
                && result instanceof AdListResult) {
            AdListResult adItems = (AdListResult) result;
            if (adItems.ok && adItems.data != null) {
                // Cleared again just before filling, so the cache holds only this response even if
                // items were added after loadAdList cleared it.
                controller.ads.clear();
                controller.ads.addAll(adItems.data);
                controller.loadAdListFromServer(callback);
            } else {
                callback.onAdListLoaded(null);
            }
        } else {
            callback.onAdListLoaded(null);
        }
    }
}
