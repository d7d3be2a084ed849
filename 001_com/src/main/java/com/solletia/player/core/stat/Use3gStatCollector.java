/*
 * Accumulates a single Use3gStatParam for the process: setting 264 as the launch state, plus
 * permit and forbid counters, all sent by report via StatApi.sendCommonStat.
 */
package com.solletia.player.core.stat;

import android.content.Context;

import com.solletia.player.core.api.mapping.params.Use3gStatParam;
import com.solletia.player.core.api.stat.StatApi;
import com.solletia.player.core.settings.SettingsStore;

public class Use3gStatCollector {

    private static Use3gStatCollector instance = null;
    private Use3gStatParam statParam = null;

    private Use3gStatCollector() {
        statParam = new Use3gStatParam();
    }

    public static synchronized Use3gStatCollector getInstance() {
        if (instance == null) {
            instance = new Use3gStatCollector();
        }
        return instance;
    }

    /** drops the collected stats (StatCleaner) */
    static synchronized void release() {
        instance = null;
    }

    public void updateLaunchState(Context context) {
        boolean use3G = SettingsStore.getBoolean(context, 264, false);
        statParam.launchState = use3G ? 1 : 0;
    }

    public void recordPermit() {
        statParam.permitCount++;
    }

    public void recordForbid() {
        statParam.forbidCount++;
    }

    /**
     * Counters are not reset after sending, so repeated calls report running totals until release
     * drops the instance and getInstance creates a fresh param.
     */
    public void report(Context context) {
        StatApi.sendCommonStat(context, statParam);
    }
}
