/*
 * Shows the private file failure toast on the fragment's handler.
 * PreloadStateCallback.onItemsVerified posts it when verification returns false.
 */
package com.solletia.player.activity.file;

import com.solletia.player.R;
import com.solletia.player.utils.ToastUtils;

class PrivateFileFailRunnable implements Runnable {

    final PreloadStateCallback mPreloadStateCallback;

    PrivateFileFailRunnable(PreloadStateCallback preloadStateCallback) {
        mPreloadStateCallback = preloadStateCallback;
    }

    @Override
    public void run() {
        ToastUtils.showToast(mPreloadStateCallback.fragment.activity,
                mPreloadStateCallback.fragment.getString(R.string.file_operation_private_file_fail));
    }
}
