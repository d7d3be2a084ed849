/*
 * Process-wide singleton that counts installs and deletions and hands the totals to StatsReporter,
 * and starts one InstallStatThread per reported package. getInstance keeps the first context it
 * was given until resetInstance clears the instance. Totals are reported only when above zero, and
 * reporting never resets them, so a second report sends the running total again.
 */
package com.solletia.player.core.udisk;

import android.content.Context;

import com.solletia.player.core.proxy.StatsReporter;

public class StatManager {

    Context context;

    private static StatManager instance;
    private int installCount = 0;
    private int deleteCount = 0;

    private StatManager(Context context) {
        this.context = context;
    }

    public static StatManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatManager(context);
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public void reportInstall(MediaStore store, String packageName) {
        new InstallStatThread(this, store, packageName).start();
    }

    public void countInstall() {
        installCount++;
    }

    public void countDelete() {
        deleteCount++;
    }

    public void reportDeleteStats() {
        if (deleteCount > 0) {
            StatsReporter.getInstance().reportCount(context, deleteCount);
        }
    }

    public void reportInstallStats() {
        if (installCount > 0) {
            StatsReporter.getInstance().reportTypedCount(context, 4, installCount);
        }
    }
}
