/*
 * Single-method callback contract taking no arguments and returning nothing, so a lambda can
 * implement it.
 */
package com.solletia.player.activity.tuitui.room;

public interface CancelListener {
    void onCancel();
}
