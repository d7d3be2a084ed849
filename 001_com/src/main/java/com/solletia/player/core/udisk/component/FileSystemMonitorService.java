/*
 * Runs one FileSystemMonitor per monitored path, driven by start intents, and reports progress as
 * broadcasts. onStartCommand reads the path and batch size from the extras and then starts,
 * restarts or stops a monitor, or asks an existing one to check paths. The monitors call back into
 * this service, which turns each callback into a broadcast carrying the monitor path and the
 * database path. Monitors live in a map keyed by path, are released when stopped, and are all
 * released when the service is destroyed.
 */
package com.solletia.player.core.udisk.component;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import com.solletia.player.core.udisk.FileSystemCallback;
import com.solletia.player.core.udisk.FileSystemMonitor;
import com.solletia.player.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FileSystemMonitorService extends Service implements FileSystemCallback {
    
    private final static String TAG = "FileSystemMonitorService";

    /**
     * Keyed by the path given in KEY_MONITOR_PATH, with at most one monitor per key; each monitor
     * is released when removed.
     */
    private Hashtable<String, FileSystemMonitor> monitors
        = new Hashtable<String, FileSystemMonitor>();
    
    /**
     * Shared database directory under external storage. It is null when that storage was not
     * mounted at creation, and then each monitor keeps its database under its own monitored path.
     */
    private String monitorDir = null;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate>>>");
        
        super.onCreate();
        
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory(), "qvod/udisk/file/monitor/");
            monitorDir = file.getAbsolutePath();
        } else {
            Log.w(TAG, "onCreate>>>ExternalStorageState is not valid");
        }
        
    }
    
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy>>>");
        
        stopAllMonitors();
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand>>>intent=" + intent);

        if (intent != null) {
            String action = intent.getAction();
            Log.i(TAG, "onStartCommand>>>action=" + action);

            Bundle extras = intent.getExtras();
            String path = null;
            // 100 is the batch size when there are no extras or no KEY_MONITOR_BUFFER_NUMBER.
            int bufferNumber = 100;
            if (extras != null) {
                path = extras.getString("KEY_MONITOR_PATH");
                bufferNumber = extras.getInt(
                        "KEY_MONITOR_BUFFER_NUMBER", 100);
            }
            Log.i(TAG, "onStartCommand>>>monitorPath=" + path);

            // Every action needs a path; requests without one are only logged.
            if (path != null) {
                if (action.equals("com.solletia.player.FileSystemMonitorService.ACTION_MONITOR_FS_START")) {
                    startMonitorIfNull(path, bufferNumber);
                } else if (action.equals("com.solletia.player.FileSystemMonitorService.ACTION_MONITOR_FS_RESTART")) {
                    // Restart releases the current monitor first, so startMonitorIfNull builds a
                    // new one even if the old one was still valid.
                    stopMonitor(path);
                    startMonitorIfNull(path, bufferNumber);
                } else if (action.equals("com.solletia.player.FileSystemMonitorService.ACTION_MONITOR_FS_STOP")) {
                    stopMonitor(path);
                } else if (action.equals("com.solletia.player.FileSystemMonitorService.ACTION_MONITOR_CHECK_PATH")) {
                    // Checks are forwarded only to a monitor that already exists for the path.
                    // Both the single path and the list are passed on, and either may be null when
                    // its extra is absent.
                    FileSystemMonitor monitor = monitors.get(path);
                    if (monitor != null) {
                        String checkPath = extras.getString("KEY_CHECK_PATH");
                        ArrayList<String> checkPathList =
                            extras.getStringArrayList("KEY_CHECK_PATH_LIST");
                        monitor.requestCheckPath(checkPath);
                        monitor.requestCheckPaths(checkPathList);
                    }
                }
            }

        }

        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * Releases every monitor, then empties the map; called on destroy.
     */
    private void stopAllMonitors() {
        Enumeration<String> e = monitors.keys();
        while (e.hasMoreElements()) {
            String path = e.nextElement();
            FileSystemMonitor monitor = monitors.get(path);
            monitor.release();
        }
        monitors.clear();
    }
    
    private void stopMonitor(final String monitorPath) {
        if (monitorPath == null) {
            Log.w(TAG, "stopMonitor>>>monitorPath is null");
            return;
        }

        FileSystemMonitor monitor = monitors.remove(monitorPath);
        if (monitor != null) {
            monitor.release();
        }
    }
    
    /**
     * A valid existing monitor is kept, and no new scan starts; if its scan already finished, the
     * FINISH broadcast is repeated so a late caller still learns the database path. An invalid
     * monitor is released and replaced.
     */
    private synchronized void startMonitorIfNull(final String monitorPath, int bufferNumber) {
        
        if (monitorPath == null) {
            Log.w(TAG, "startMonitorIfNull>>>monitorPath is null");
            return;
        }

        FileSystemMonitor monitor = monitors.get(monitorPath);
        if (monitor != null) {
            if (monitor.checkValid()) {
                if (monitor.isScanFinished()) {
                    sendMonitorBroadcast(
                            "com.solletia.player.FileSystemMonitorService.ACTION_ON_MONITOR_FS_FINISH",
                            monitor.getMonitorPath(),
                            monitor.getDbPath());
                }
                return;
            } else {
                stopMonitor(monitorPath);
            }
        }
        
        // Example: with monitorDir null and path /storage/usb0, the database directory becomes
        // /storage/usb0/qvod/udisk/file/monitor.
        String dbPath = monitorDir == null ? new File(monitorPath, "qvod/udisk/file/monitor/").getAbsolutePath() : monitorDir;
        monitor = new FileSystemMonitor(this, monitorPath, dbPath);
        monitor.setBatchSize(bufferNumber);
        monitor.setCallback(this);
        // The monitor is stored before its init thread starts, so a callback from that thread
        // already finds it in the map.
        monitors.put(monitorPath, monitor);
        monitor.startInitThread();
    }
    
    /**
     * Every monitor broadcast carries the monitor path under KEY_MONITOR_PATH and the database
     * path under KEY_ON_MONITOR_DB_PATH.
     */
    private void sendMonitorBroadcast(final String action, final String monitorPath, final String dbPath) {
        
        Intent intent = new Intent(action);
        
        Bundle extras = new Bundle();
        extras.putString("KEY_MONITOR_PATH", monitorPath);
        extras.putString("com.solletia.player.FileSystemMonitorService.KEY_ON_MONITOR_DB_PATH", dbPath);
        intent.putExtras(extras);
        
        super.sendBroadcast(intent);
    }

    /**
     * Each scan callback maps to one broadcast: started to FS_START, files added to FS_SCAN,
     * finished to FS_FINISH, and a completed path check to DB_UPDATE.
     */
    @Override
    public void onScanStarted(final FileSystemMonitor monitor, final String dbPath) {
        sendMonitorBroadcast("com.solletia.player.FileSystemMonitorService.ACTION_ON_MONITOR_FS_START",
                monitor.getMonitorPath(),
                dbPath);
    }

    @Override
    public void onFilesAdded(final FileSystemMonitor monitor, final String dbPath) {
        sendMonitorBroadcast("com.solletia.player.FileSystemMonitorService.ACTION_ON_MONITOR_FS_SCAN",
                monitor.getMonitorPath(),
                dbPath);
    }

    @Override
    public void onScanFinished(final FileSystemMonitor monitor, final String dbPath) {
        sendMonitorBroadcast("com.solletia.player.FileSystemMonitorService.ACTION_ON_MONITOR_FS_FINISH",
                monitor.getMonitorPath(),
                dbPath);
    }

    @Override
    public void onPathChecked(final FileSystemMonitor monitor, final String dbPath) {
        sendMonitorBroadcast("com.solletia.player.FileSystemMonitorService.ACTION_ON_MONITOR_DB_UPDATE",
                monitor.getMonitorPath(),
                dbPath);
    }

    /**
     * A failed batch removes the monitor only when the monitor reports itself invalid; otherwise
     * it keeps running.
     */
    @Override
    public void onBatchFailed(final FileSystemMonitor monitor, final String dbPath) {
        if (!monitor.checkValid()) {
            stopMonitor(monitor.getMonitorPath());
        }
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        Log.i(TAG, "onUnbind>>>");
        return super.onUnbind(intent);
    }

}
