/*
 * When the mobile-data request dialog is cancelled, passes its carrier type to cancelOpenGprs,
 * which restores the data switch and turns Wi-Fi use off, the same path as its Cancel button.
 */
package com.solletia.player.core.internet;

import android.content.DialogInterface;

class GprsDialogCancelListener implements DialogInterface.OnCancelListener {
    
    final WifiConnectMediator mediator;
    
    final WifiConnectType type;
    
    GprsDialogCancelListener(WifiConnectMediator mediator, WifiConnectType type) {
        this.mediator = mediator;
        this.type = type;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        mediator.cancelOpenGprs(type);
    }
}
