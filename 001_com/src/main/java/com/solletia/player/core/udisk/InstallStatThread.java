/*
 * Looks up the app id for one package name in a MediaStore on its own thread and, when the lookup
 * does not return -1, reports that app as installed through StatsReporter using the owning
 * StatManager's context.
 */
package com.solletia.player.core.udisk;

import com.solletia.player.core.proxy.StatsReporter;
import com.solletia.player.utils.Log;

class InstallStatThread extends Thread {

    final StatManager owner;
    final MediaStore store;
    final String packageName;

    InstallStatThread(StatManager manager, MediaStore store, String packageName) {
        this.owner = manager;
        this.store = store;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        int appId = store.findAppIdByPackageName(packageName);
        Log.i("StatManager", "saveStatUdiskInstallApp>>>packageName=" + packageName + ",appId="
                + appId);
        if (appId != -1) {
            StatsReporter.getInstance().reportInstalledApp(owner.context, appId);
        }
    }
}
