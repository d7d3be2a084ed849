/*
 * Deferred start of one network task, run by ActivityLauncher for DownloadClickListener: it calls
 * startTask on the fragment's task controller with the clicked item.
 */
package com.solletia.player.activity.file;

import com.solletia.player.widget.adapter.data.VideoFileItem;

class DownloadRunnable implements Runnable {

  final DownloadClickListener mListener;
  final VideoFileItem mItem;

  DownloadRunnable(DownloadClickListener listener, VideoFileItem item) {
    mListener = listener;
    mItem = item;
}

  @Override

  public void run() {
    mListener.fragment.netTaskController.startTask(mItem);

}
}
