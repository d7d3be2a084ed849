/*
 * Timer task that, when it fires, turns off the application's private mode and clears the base
 * activity's exitTimer field, so the activity no longer holds a timer that has already run.
 */
package com.solletia.player.activity;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.log.Logger;

import java.util.TimerTask;

class QuitPrivateModeTask extends TimerTask {
    final QvodBaseActivity activity;

    QuitPrivateModeTask(QvodBaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.debug("QvodBaseActivity", "QuitTimerTask setPrivateMode false");
        ((PlayerApplication) activity.getApplication())
        .setPrivateMode(false);
        // 接受过处理后，直接置空掉
        activity.exitTimer = null;
    }
}
