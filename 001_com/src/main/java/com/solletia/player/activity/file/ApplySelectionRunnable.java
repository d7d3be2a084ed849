/*
 * Runs on the fragment handler after a cloud operation: it deletes the chosen local and cloud
 * items through deleteNetAndIndex, then toggles edit mode off.
 */
package com.solletia.player.activity.file;

import java.util.List;

class ApplySelectionRunnable implements Runnable {

  final CloudFileCallback mCloudCallback;
  final List mLocalItems;
  final List mCloudItems;

  ApplySelectionRunnable(CloudFileCallback callback, List localItems,
      List cloudItems) {
    mCloudCallback = callback;
    mLocalItems = localItems;
    mCloudItems = cloudItems;
  }

  @Override

  public void run() {
    mCloudCallback.fragment.deleteNetAndIndex(mLocalItems, mCloudItems);
    mCloudCallback.fragment.toggleEditMode();
}
}
