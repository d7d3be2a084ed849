/*
 * Resets the mediator's use-prompt state on dismissal, clearing both the showing flag and the
 * dialog field, so onWifiFound may offer the prompt again and isShowConnectDialog stops reporting
 * it.
 */
package com.solletia.player.core.internet;

import android.content.DialogInterface;

import com.solletia.player.core.log.Logger;

class UseDialogDismissListener implements DialogInterface.OnDismissListener {
    
    final WifiConnectMediator mediator;
    
    UseDialogDismissListener(WifiConnectMediator mediator) {
        this.mediator = mediator;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.debug("WifiConnectMediator", "showUseDialog onDismiss");
        mediator.showingUseDialog = false;
        mediator.useDialog = null;
    }
    
}
