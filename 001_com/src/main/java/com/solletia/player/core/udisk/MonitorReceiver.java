/*
 * Receives the four monitor-service broadcasts for one StorageCardInfo and drives its database and
 * listener updates; the filter built here is the one registerMonitor registers with. START only
 * announces the root. SCAN opens the monitor's own database while no preferred file exists yet.
 * FINISH and DB_UPDATE copy the monitor database over the preferred file, reload the stats and
 * notify; FINISH also copies the preferred file to the backup.
 */
package com.solletia.player.core.udisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.FileIOUtils;

import java.io.IOException;

class MonitorReceiver extends BroadcastReceiver {

    final StorageCardInfo storage;
    IntentFilter filter = new IntentFilter();

    public MonitorReceiver(StorageCardInfo storage) {
        this.storage = storage;
        filter = new IntentFilter();

        filter.addAction("com.solletia.player.FileSystemMonitorService.ACTION_ON_MONITOR_FS_START");
        filter.addAction("com.solletia.player.FileSystemMonitorService.ACTION_ON_MONITOR_FS_SCAN");
        filter.addAction("com.solletia.player.FileSystemMonitorService.ACTION_ON_MONITOR_FS_FINISH");
        filter.addAction("com.solletia.player.FileSystemMonitorService.ACTION_ON_MONITOR_DB_UPDATE");
    }

    /**
     * 收到广播
     *
     * @param context 上下文
     * @param intent 意图
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String monitorPath = null;
        String dbFilePath = null;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            monitorPath = extras
                    .getString("KEY_MONITOR_PATH");
            dbFilePath = extras
                    .getString("com.solletia.player.FileSystemMonitorService.KEY_ON_MONITOR_DB_PATH");
        }

        Log.i("StorageCardInfo", "onReceive>>>action=" + action + ",monitorPath=" + monitorPath
                + ",dbPath=" + dbFilePath);

        // Acts only when both extras are present and the monitor path equals this card's root;
        // broadcasts for other roots or without a database path are dropped.
        if (monitorPath != null && dbFilePath != null && storage.getRootPath().equals(monitorPath)) {
        } else {
            return;
        }

        StorageCardInfo sdCard = storage;
        if ("com.solletia.player.FileSystemMonitorService.ACTION_ON_MONITOR_FS_START".equals(action)) {
            storage.notifyDbPath(sdCard.getRootPath());

        } else if ("com.solletia.player.FileSystemMonitorService.ACTION_ON_MONITOR_FS_SCAN".equals(action)) {
            // Before any preferred file exists, the monitor's database is opened in place so
            // listeners get interim figures during the first scan; once a preferred file exists
            // this branch does nothing.
            if (storage.preferredDbFile != null && !storage.preferredDbFile.exists()) {
                storage.setupDBHelper2(dbFilePath);
                storage.updateFromDb();
                storage.notifyDataUpdated(sdCard);
            }

        } else if ("com.solletia.player.FileSystemMonitorService.ACTION_ON_MONITOR_FS_FINISH".equals(action)) {
            // 更新并备份数据库: 监视器数据库 -> 首选数据库 -> 备用数据库
            storage.backupMonitorDatabase(dbFilePath);

            // The preferred file was just replaced from the monitor database, so this refreshes
            // the backup from it; a failed copy is only logged and the reload below still runs.
            try {
                FileIOUtils.copyFile(storage.preferredDbFile,
                        storage.backupDbFile, null);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("StorageCardInfo", "MonitorReceiver->onReceive>>>e=" + e.toString());
            }

            // Stats are reloaded from whichever database backupMonitorDatabase left open, then
            // space and per-type figures are sent before the root is reported.
            storage.updateFromDb();
            storage.notifyDataUpdated(sdCard);
            storage.notifyDbUpdated(sdCard.getRootPath());
        } else if ("com.solletia.player.FileSystemMonitorService.ACTION_ON_MONITOR_DB_UPDATE".equals(action)) {
            Log.i("StorageCardInfo", "onReceive>>>ACTION_ON_MONITOR_DB_UPDATE");
            storage.backupMonitorDatabase(dbFilePath);
            storage.updateFromDb();
            storage.notifyDataUpdated(sdCard);
            storage.notifyDbUpdated(sdCard.getRootPath());
        }
    }
}
