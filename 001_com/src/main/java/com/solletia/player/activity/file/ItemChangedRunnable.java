/*
 * Redraws one list row on the handler thread after onTaskDetailLoaded has updated that item's size
 * and duration. pos is the item's index in itemList.
 */
package com.solletia.player.activity.file;

class ItemChangedRunnable implements Runnable {

    ItemChangedRunnable(PreloadStateCallback preloadStateCallback, int pos) {
        mPreloadStateCallback = preloadStateCallback;
        mPos = pos;
}

    @Override
    public void run() {
        mPreloadStateCallback.fragment.listAdapter.refreshItem(mPos);
    }

    final PreloadStateCallback mPreloadStateCallback;
    final int mPos;
}
