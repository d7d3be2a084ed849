/*
 * Callback that receives each TaskInfo forwarded through dispatchStatus.
 */
package com.solletia.player.utils.downloadmanager.executor;

public interface TaskListener {
    public abstract void onStatus(TaskInfo taskinfo);
}
