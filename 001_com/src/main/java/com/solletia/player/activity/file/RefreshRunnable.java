/*
 * Toggles edit mode on the handler when a flagged cloud result has no selection or no successes to
 * apply.
 */
package com.solletia.player.activity.file;

class RefreshRunnable implements Runnable {

    final CloudFileCallback mCloudCallback;

    RefreshRunnable(CloudFileCallback callback) {
        mCloudCallback = callback;
    }

    @Override
    public void run() {
        mCloudCallback.fragment.toggleEditMode();
    }

}
