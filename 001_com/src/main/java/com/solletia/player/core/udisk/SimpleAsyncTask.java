/*
 * Base for a one-shot job: run stores doInBackground(params) in result, then posts message 0 so
 * ResultHandler calls onPostExecute on the handler's thread, and publishProgress posts message 1
 * for onProgress. cancel never stops doInBackground; it only suppresses the onPostExecute call if
 * set before the computation returns.
 */
package com.solletia.player.core.udisk;

import android.os.Handler;
import android.os.Message;

import com.solletia.player.utils.BackgroundTask;
import com.solletia.player.utils.Log;

public abstract class SimpleAsyncTask extends BackgroundTask {

    /**
     * Ids start at 1 and grow by one per constructed task.
     */
    private static long nextId = 0;
    private long taskId = 0;
    private boolean cancelled = false;
    Object result = null;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the task must be
     * built on a thread that has one, and callbacks run there.
     */
    private Handler handler = new ResultHandler(this);
    private Object[] params;

    public SimpleAsyncTask(Object... args) {
        this.params = args;
        taskId = generateId();
    }

    private static long generateId() {
        nextId += 1;
        return nextId;
    }

    protected abstract Object doInBackground(Object... params);

    protected void onProgress(int progress) {
    }

    protected abstract void onPostExecute(Object result);

    public void publishProgress(int progress) {
        Message m = handler.obtainMessage(1, progress, 0);
        m.sendToTarget();
    }

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        result = doInBackground(params);
        // The result is still stored when cancelled, but no message is sent.
        if (cancelled) {
            Log.w("SimpleAsyncTask", "run>>>This task is cancelled");
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void start() {
        super.start();
    }
}
