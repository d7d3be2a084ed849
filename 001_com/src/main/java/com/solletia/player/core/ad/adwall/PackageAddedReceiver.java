/*
 * Claims score when an ad app gets installed: for each cached ad that matches the new package and
 * is not yet got, it records a click stat and starts an apply.
 */
package com.solletia.player.core.ad.adwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.log.Logger;

class PackageAddedReceiver extends BroadcastReceiver {

    final AdController controller;
    
    PackageAddedReceiver(AdController controller) {
        this.controller = controller;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // A data string of "package:com.example.app" becomes "com.example.app".
        String pkg = intent.getDataString().replace("package:", "");
        Logger.debug(AdController.TAG, "new pkg installed :" + pkg);
        if (controller.ads == null) {
            Logger.debug(AdController.TAG, "no ads");
        } else {
            for (AdItem item : controller.ads) {
                // Every matching item is applied, so duplicate entries for one package each start
                // their own task.
                if (pkg.equals(item.app_pkg) && !item.got) {
                    controller.recordAppAdClick(item.id);
                    controller.applyScoreForItem(item);
                }
            }
        }
    }
}
