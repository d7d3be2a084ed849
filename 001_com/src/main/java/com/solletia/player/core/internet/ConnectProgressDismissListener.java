/*
 * Clears the mediator's progress-dialog field once that dialog is dismissed, so
 * isShowConnectDialog stops counting it and showConnectProgress builds a new one next time.
 */
package com.solletia.player.core.internet;

import android.content.DialogInterface;

class ConnectProgressDismissListener implements DialogInterface.OnDismissListener {

    final WifiConnectMediator mediator;
    
    ConnectProgressDismissListener(WifiConnectMediator mediator) {
        this.mediator = mediator;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        mediator.connectProgressDialog = null;
    }
}
