package com.solletia.player.activity.tuitui;

/**
 * Callback that the TuiTui page hands to TTUIController.
 */
public interface TTCallback {
}
