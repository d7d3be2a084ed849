/*
 * Shows a result text as a toast on the handler thread. CloudFileCallback posts it when a cloud
 * refresh fails and the view needs updating.
 */
package com.solletia.player.activity.file;

import com.solletia.player.utils.ToastUtils;

class ShowMessageRunnable implements Runnable {

    final CloudFileCallback mCloudCallback;
    final String mMsg;

    ShowMessageRunnable(CloudFileCallback callback, String msg) {
        mCloudCallback = callback;
        mMsg = msg;
    }

    @Override
    public void run() {
        ToastUtils.showToast(mCloudCallback.fragment.activity, mMsg);

    }
}
