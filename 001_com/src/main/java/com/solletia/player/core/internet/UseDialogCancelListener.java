/*
 * When the use-Wi-Fi prompt is cancelled instead of answered, takes the same path as its Cancel
 * button: Wi-Fi use is turned off, the mediator disconnects, and a switch-off stat is saved.
 */
package com.solletia.player.core.internet;

import android.content.DialogInterface;

import com.solletia.player.core.log.Logger;

class UseDialogCancelListener implements DialogInterface.OnCancelListener {
    
    final WifiConnectMediator mediator;
    
    UseDialogCancelListener(WifiConnectMediator mediator) {
        this.mediator = mediator;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.debug("WifiConnectMediator", "showUseDialog onCancel");
        mediator.disableUseWifi();
        mediator.reportWifiSwitch(false);
    }
}
