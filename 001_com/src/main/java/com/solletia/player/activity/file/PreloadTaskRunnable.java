/*
 * Carries one broadcast task from PreloadTaskReceiver.onReceive to handlePreloadTask, so the index
 * save runs inside ThreadUtils.execute rather than in onReceive.
 */
package com.solletia.player.activity.file;

import com.solletia.player.core.db.model.PreLoadingTask;

class PreloadTaskRunnable implements Runnable {

  final PreloadTaskReceiver mPreloadTaskReceiver;
  final PreLoadingTask mTask;

  PreloadTaskRunnable(PreloadTaskReceiver preloadTaskReceiver,
      PreLoadingTask task) {
    mPreloadTaskReceiver = preloadTaskReceiver;
    mTask = task;
}

  @Override

  public void run() {
    mPreloadTaskReceiver.handlePreloadTask(mTask);
}
}
