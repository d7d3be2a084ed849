/*
 * Acts on the use-Wi-Fi prompt's buttons, id 0 for Cancel and 1 for Confirm as set in
 * showUseDialog. Cancel turns Wi-Fi use off and records a switch-off stat; Confirm starts the
 * carrier connection, calls awakeQvod, which sends an awake broadcast when the app is not in the
 * foreground, and records a switch-on stat.
 */
package com.solletia.player.core.internet;

import android.content.DialogInterface;

import com.solletia.player.core.log.Logger;

class UseWifiDialogClickListener implements DialogInterface.OnClickListener {
    
    final WifiConnectMediator mediator;
    
    final WifiConnectType type;
    
    UseWifiDialogClickListener(WifiConnectMediator mediator, 
            WifiConnectType type) {
        this.mediator = mediator;
        this.type = type;
    }
    

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Prompt state is cleared first for any button, so a later onWifiFound is not blocked even
        // if the dismiss listener runs later.
        dialog.dismiss();
        mediator.showingUseDialog = false;
        mediator.useDialog = null;

        switch (which) {
        case 0:
            Logger.info("WifiConnectMediator", "showUseWifiDialog onClick cancel");
            mediator.disableUseWifi();
            mediator.reportWifiSwitch(false);
            break;
        case 1:
            Logger.info("WifiConnectMediator", "showUseWifiDialog onClick confirm");

            mediator.doConnectWifi(type);
            mediator.awakeQvod();
            mediator.reportWifiSwitch(true);
            break;
        default:
            break;
        }
    }
}
