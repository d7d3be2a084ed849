/*
 * Shows the loading indicator with the file_loading text on the handler after a task was saved to
 * the index. The check keeps it from being shown again while it is already visible.
 */
package com.solletia.player.activity.file;

import com.solletia.player.R;

class ShowLoadingRunnable implements Runnable {

    ShowLoadingRunnable(PreloadTaskReceiver preloadTaskReceiver) {
        mPreloadTaskReceiver = preloadTaskReceiver;
}

    @Override
    public void run() {
        if (!mPreloadTaskReceiver.fragment.scrollView.isLoadingShown()) {
            mPreloadTaskReceiver.fragment.scrollView.showLoading(mPreloadTaskReceiver.fragment
                    .getString(R.string.file_loading));
        }
    }

    final PreloadTaskReceiver mPreloadTaskReceiver;
}
