/*
 * Handles button presses on the mobile-data request dialog that showRequestGprsDialog builds,
 * where Cancel has id 0 and Confirm has id 1.
 */
package com.solletia.player.core.internet;

import android.content.DialogInterface;

import com.solletia.player.R;

class GprsDialogClickListener implements DialogInterface.OnClickListener {
    
    final WifiConnectMediator mediator;
    
    final WifiConnectType type;
    
    GprsDialogClickListener(WifiConnectMediator mediator, WifiConnectType type) {
        this.mediator = mediator;
        this.type = type;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
        case 0:
            mediator.cancelOpenGprs(type);
            break;
        // The progress dialog opens before openGprsAndConnect, so the user sees feedback while
        // mobile data is switched on or the SDK connect starts.
        case 1:
            mediator.showConnectProgress(mediator.activity.getString(R.string.cnet_connect_ing_begin));
            mediator.openGprsAndConnect(type);
            break;
        // Any other id is ignored and leaves the dialog state alone.
        default:
            break;
        }
    }
}
