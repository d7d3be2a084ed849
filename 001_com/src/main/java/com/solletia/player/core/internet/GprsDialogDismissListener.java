/*
 * Drops the mediator's reference to the mobile-data request dialog when it is dismissed, so
 * isShowConnectDialog no longer counts it as showing.
 */
package com.solletia.player.core.internet;

import android.content.DialogInterface;

class GprsDialogDismissListener implements DialogInterface.OnDismissListener {
    
    final WifiConnectMediator mediator;
    
    GprsDialogDismissListener(WifiConnectMediator mediator) {
        this.mediator = mediator;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mediator.gprsDialog = null;
    }
}
