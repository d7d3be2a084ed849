/*
 * Second stage of the ad list load: appends the exchange ads to the controller's cache when the
 * response is usable, and moves on to the exchanged-apps request either way.
 */
package com.solletia.player.core.ad.adwall;

import com.solletia.player.core.api.mapping.result.AdListResult;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;

class ExchangeAdListCallback implements OnRequestListener {
    
    final AdController controller;
    final AdListCallback callback;
    
    ExchangeAdListCallback(AdController controller, AdListCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }
    
    @Override
    public void onResponse(String url, int state, Object result, int requestType) {
        if (state == HttpConnectManager.STATE_SUCCESS && result != null
                && result instanceof AdListResult) {
            AdListResult results = (AdListResult) result;
            if (results.ok && results.data != null) {
                // Exchange items go after the plain list already stored by AdListRequestCallback;
                // the same list object, not a copy, is then passed to requestExchangedApps, so
                // later filtering changes the controller's cache.
                controller.ads.addAll(results.data);
            }
        }
        
        //no matter has it or not,request exchange apps
        controller.requestExchangedApps(controller.ads, callback);
    }
}
