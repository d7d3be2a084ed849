/*
 * Finishes an index deletion on the handler. It clears the fragment's deletingIndex flag before
 * checkRefreshView runs and closes the delete dialog. A failure toast shows only when the deletion
 * reported false.
 */
package com.solletia.player.activity.file;

import com.solletia.player.R;
import com.solletia.player.utils.ToastUtils;

class DeleteResultRunnable implements Runnable {

    DeleteResultRunnable(PreloadStateCallback preloadStateCallback,
            boolean result) {
        mPreloadStateCallback = preloadStateCallback;
        mResult = result;
}

    @Override
    public void run() {
        mPreloadStateCallback.fragment.deletingIndex = false;
        mPreloadStateCallback.fragment.dismissDeleteDialog();
        mPreloadStateCallback.fragment.checkRefreshView();
        if (!mResult) {
            ToastUtils.showToast(mPreloadStateCallback.fragment.activity,
                    mPreloadStateCallback.fragment.getString(R.string.file_delete_task_file_fail));
        }
    }

    final PreloadStateCallback mPreloadStateCallback;
    final boolean mResult;
}
