/*
 * Turns a cancel event into a logged call to the controller's cancelEnterRoom. The room UI can
 * then stop entering a room while depending only on CancelListener.
 */
package com.solletia.player.activity.tuitui;

import com.solletia.player.activity.tuitui.room.CancelListener;
import com.solletia.player.core.proxy.AppLog;

/**
 * 取消连接
 */
class ConnectionCancelListener implements CancelListener {

  final TTUIController controller;

  ConnectionCancelListener(TTUIController controller) {
    this.controller = controller;
  }

  @Override
  public void onCancel() {
    AppLog.info("TTUIController", "onConnectionCancelClicked");
    controller.cancelEnterRoom();
  }

}
