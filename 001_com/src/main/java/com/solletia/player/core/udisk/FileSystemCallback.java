/*
 * Receives progress events from a FileSystemMonitor; each event passes the monitor itself and the
 * absolute path of the database it fills.
 */
package com.solletia.player.core.udisk;

public interface FileSystemCallback
{
    public void onScanStarted(FileSystemMonitor monitor, String dbPath);

    public void onFilesAdded(FileSystemMonitor monitor, String dbPath);

    public void onScanFinished(FileSystemMonitor monitor, String dbPath);

    public void onPathChecked(FileSystemMonitor monitor, String dbPath);

    public void onBatchFailed(FileSystemMonitor monitor, String dbPath);
}
