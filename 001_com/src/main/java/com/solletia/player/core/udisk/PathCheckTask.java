/*
 * Runs a FileCheckThread on a FileSystemMonitor's database and, after each processed path, reports
 * onPathChecked through the monitor's callback if one is set.
 */
package com.solletia.player.core.udisk;

import com.solletia.player.core.udisk.db.MediaFileDbHelper;

class PathCheckTask extends FileCheckThread
{
    final FileSystemMonitor monitor;

    public PathCheckTask(FileSystemMonitor monitor, MediaFileDbHelper bufferHelper)
    {
        super(bufferHelper);
        this.monitor = monitor;
    }

    @Override
    protected void onPathProcessed(String path)
    {
        if (monitor.callback != null) {
            monitor.callback.onPathChecked(monitor, monitor.getDbPath());
        }
    }

}
