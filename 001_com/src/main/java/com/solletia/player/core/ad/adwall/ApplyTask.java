/*
 * Claims score for one ad item: doInBackground calls AdController.applyScoreForApp, and
 * onPostExecute turns the returned code into a toast, the item's got flag, an optional gift
 * broadcast and a listener callback. Code 3 also starts login and queues the item in pendingApplys
 * for LoginStateReceiver to retry. The task then removes itself from applyTasks and lets the
 * controller stop the service if it is idle.
 */
package com.solletia.player.core.ad.adwall;

import android.os.AsyncTask;
import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.utils.StringUtils;

/**
 * request exchange task
 */
class ApplyTask extends AsyncTask<Void, Integer, Integer> {

    final AdController controller;

    private AdItem item;

    public ApplyTask(AdController controller, AdItem item) {
        this.controller = controller;
        this.item = item;
    }

    /**
     * execute request task and return the apply result code
     */
    protected Integer requestApply(Void... params) {

        AdExchange exchange = item.exchange;
        // Items without an exchange are applied with exchange type 0.
        int exchangeType = (exchange != null) ? exchange.type : 0;

        return controller.applyScoreForApp(item.id, item.app_pkg, exchangeType);
    }

    /**
     * called when exchange apply result returns
     */
    protected void onApplyResult(Integer result) {
        String msg = "";

        switch (result) {
        //already exchange
        case 1:

            //exchange ok
        case 0:
            // Code 1 falls through into the code 0 branch; both set got, and only the message
            // differs.
            if (result == 1) {
                msg = item.name + " "
                        + controller.context.getString(R.string.ad_app_already_exchange);
            } else {
                msg = item.name + " "
                        + controller.context.getString(R.string.ad_app_exchange_ok);
            }
            item.got = true;
            Toast.makeText(PlayerApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            break;

            //exchange failed
        case 2:
            item.got = false;
            msg = item.name + " "
                    + controller.context.getString(R.string.ad_app_exchange_failed);
            Toast.makeText(PlayerApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            break;

            // unlogin
        case 3:
            item.got = false;
            Toast.makeText(controller.context,
                    controller.context.getString(R.string.ad_app_exchange_login_needed),
                    Toast.LENGTH_SHORT).show();
            CloudService cloudService = (CloudService) PlatformRegistry
                    .get(PlatformRegistry.CLOUD_SERVICE);
            cloudService.startLogin(controller.context, 9999, "");
            // The item is queued after the login prompt; stopServiceIfIdle below then sees a
            // non-empty pendingApplys and keeps the service running.
            controller.pendingApplys.add(item);
            break;

        default:
            break;
        }

        // exchange success
        if (result == 0 && item.exchange != null && StringUtils.isNumeric(item.exchange.value)) {
            // Only code 0 with a numeric exchange value sends a gift, and code 1 does not; for a
            // value of "50" the broadcast carries space 50 together with the exchange type.
            final int space = Integer.parseInt(item.exchange.value);
            controller.sendGiftBroadcast(item.exchange.type, space);
        }

        Logger.warn(AdController.TAG, "ApplayTask - onAppApplyResult: " + msg);

        if (controller.listener != null) {
            controller.listener.onItemApplyResult(item, result);
        }

        // Removal must come before stopServiceIfIdle, which stops the service only when applyTasks
        // is empty.
        controller.applyTasks.remove(ApplyTask.this);
        controller.stopServiceIfIdle();
    }

    @Override
    protected Integer doInBackground(Void... params) {

        return requestApply(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onApplyResult(result);
    }
}
