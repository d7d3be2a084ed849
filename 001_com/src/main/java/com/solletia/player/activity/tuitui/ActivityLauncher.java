/*
 * Declares two ways to start an activity for a result, each taking an Intent and an int.
 */
package com.solletia.player.activity.tuitui;

import android.content.Intent;

public interface ActivityLauncher {
    public abstract void launchActivityForResult(Intent intent, int i);

    public abstract void startActivityForResult(Intent intent, int i);
}
