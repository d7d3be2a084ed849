/*
 * Runs through ThreadUtils after RemoveCloudFilesRunnable has dropped the removed hashes from the
 * cloud map. When the result code is 0, it rechecks cached items as type 3 and index items as type
 * 1 against that map; for any other code it does nothing.
 */
package com.solletia.player.activity.file;

class RefreshAfterRemoveRunnable implements Runnable {

    final RemoveCloudFilesRunnable mFilesRunnable;
    RefreshAfterRemoveRunnable(RemoveCloudFilesRunnable mRemoveCloudFilesRunnable) {
        mFilesRunnable = mRemoveCloudFilesRunnable;
    }

    @Override
    public void run() {
        if (mFilesRunnable.mResultCode == 0) {
            mFilesRunnable.mCloudCallback.fragment.checkPrivateCloud(mFilesRunnable.mCloudCallback.fragment.cloudFileMap,
                    mFilesRunnable.mCloudCallback.fragment.cachedItems, 3);
            mFilesRunnable.mCloudCallback.fragment.checkPrivateCloud(mFilesRunnable.mCloudCallback.fragment.cloudFileMap,
                    mFilesRunnable.mCloudCallback.fragment.indexList, 1);
        }
    }
}
