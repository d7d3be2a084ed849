/*
 * Declares native methods, implemented in the strformat library, that turn a report type string,
 * user ID and event values into the URL QvodStatService sends. The static block loads that library
 * when the class is first initialized, before any of these methods can run.
 */
package com.solletia.player.stat;

import android.content.Context;

// Native helpers that build the statistics request URLs.
public class StatisticsFormat {
    public static native String formatStatInstall (Context context, String type, String userId, String version, String channel);

    public static native String formatStatStart (Context context, String type, String userId, String version, String channel, String time);

    public static native String formatStatEnd (Context context, String type, String userId, String time, String totalTime);

    public static native String formatStatNetPlay (Context context, String type, String userId, String size);

    public static native String formatStatLocalPlay (Context context, String type, String userId, String number);
    
    static {
        System.loadLibrary("strformat");
    }
}
