/*
 * Three no-argument notifications: show, hide and clear.
 */
package com.solletia.player.activity.tuitui;

public interface ShakeCallbacks {
  void onShow();

  void onHide();

  void onClear();
}
