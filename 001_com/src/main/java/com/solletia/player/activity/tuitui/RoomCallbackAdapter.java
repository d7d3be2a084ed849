/*
 * Forwards each action to the controller's roomActionListener, read at call time, so it can be set
 * or replaced later; while it is null, nothing happens.
 */
package com.solletia.player.activity.tuitui;

/**
 * 房间回调
 */
class RoomCallbackAdapter implements ActionListener {

  final TTUIController controller;

  RoomCallbackAdapter(TTUIController controller) {
    this.controller = controller;
  }

  @Override
  public void onAction() {
    if (controller.roomActionListener != null)
      controller.roomActionListener.onAction();
  }

}
