/*
 * Delivers SimpleAsyncTask events on the handler's thread: what 0 calls onPostExecute with the
 * task's stored result, what 1 calls onProgress with arg1, and other codes are ignored.
 */
package com.solletia.player.core.udisk;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {

    final SimpleAsyncTask task;

    ResultHandler(SimpleAsyncTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            task.onPostExecute(task.result);
        } else if (msg.what == 1) {
            task.onProgress(msg.arg1);
        }

        super.handleMessage(msg);
    }
}
