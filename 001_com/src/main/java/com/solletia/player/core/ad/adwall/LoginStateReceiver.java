/*
 * Retries applies that failed for lack of login: on any login state change it checks VipManager
 * and, if the user is logged in, has the controller resubmit its pendingApplys.
 */
package com.solletia.player.core.ad.adwall;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.platform.LoginBroadcastReceiver;
import com.solletia.player.core.vip.VipManager;

class LoginStateReceiver extends LoginBroadcastReceiver {
    
    final AdController controller;
    
    LoginStateReceiver(AdController controller) {
        this.controller = controller;
    }
    
    @Override
    public void onLoginStarted() {

    }

    @Override
    public void onLoginStateChanged(int state, String info) {
        Logger.debug(AdController.TAG, "onLoginStateChanged state:" + state);
        // The check uses VipManager's current state, not the state argument.
        if (VipManager.getInstance().isLoggedIn()) {
            Logger.debug(AdController.TAG, "it's online login");
            controller.applyPendingItems();
        }
    }
}
