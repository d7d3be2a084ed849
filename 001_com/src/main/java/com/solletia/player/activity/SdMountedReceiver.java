/*
 * Handles a storage broadcast: logs its action, data URI and intent details, then tells
 * StorageEventCenter of an SD mount only when the intent has extras and StorageUtils reports the
 * card mounted. The action is not checked, so any broadcast delivered here goes through the same
 * two tests.
 */
package com.solletia.player.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.StorageEventCenter;
import com.solletia.player.utils.StorageUtils;

class SdMountedReceiver extends BroadcastReceiver {

    final QvodMainActivity activity;

    SdMountedReceiver(QvodMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Uri uri = intent.getData();
        // The data URI is read without a null check, so the broadcast must carry data.
        String path = uri.getPath();
        Logger.debug("QvodMainActivity", "SDMountedBroadcastReceiver onReceive - "
                +  action  + " -- " + path);
        Logger.debug("QvodMainActivity", "Categ:" + intent.getCategories() + " - flag:"
                + intent.getFlags() + " - type:" + intent.getType() + " - scheme:"
                +intent.getScheme() + " - package:" + intent.getPackage() + " - Component:"
                +            intent.getComponent() + " - host:" + uri.getHost() + " - Extras:"
                +        intent.getExtras() + " - Port:" + uri.getPort() + " - UserInfo:"
                +        uri.getUserInfo() + " - Auth:" + uri.getAuthority()
                );

        Bundle bundle = intent.getExtras();
        // An intent without extras is logged as an error and ignored, even if the card is mounted.
        if (bundle == null) {
            Logger.error("QvodMainActivity", "SDMountedBroadcastReceiver bundle is Null");
            return;
        }
        if (!StorageUtils.isSdMounted()) {
            return;
        }
        StorageEventCenter.getInstance().notifySdMounted();
    }
}
