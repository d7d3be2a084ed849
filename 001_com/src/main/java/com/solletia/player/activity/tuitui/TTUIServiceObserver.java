/*
 * Receives TuiTui service callbacks and moves their work onto the controller's handler. Most
 * become Message objects keyed by a what code, with the payload in obj; a few post Runnables that
 * show toasts, reset the room UI or notify web listeners. Some steps run at once on the calling
 * thread: cat broadcasts, eventMgr device notices and the apList update. Failed AP creation, a
 * failed AP connection and some type-1 disconnects return the UI to the room list with roomType
 * NOPE. Codes 2, 5 and 6 are delayed by 500 ms.
 */
package com.solletia.player.activity.tuitui;

import android.os.Message;
import android.widget.Toast;

import com.solletia.player.activity.StringIds;
import com.solletia.player.activity.tuitui.room.TTRoomType;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.tuitui.TTServiceObserver;
import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.model.TTTaskInfo;
import com.solletia.tuitui.sdk.network.ConnectionTag;
import com.solletia.tuitui.sdk.network.TTSoftAp;

import java.util.List;

class TTUIServiceObserver extends TTServiceObserver {

  final TTUIController controller;

  TTUIServiceObserver(TTUIController controller) {
    this.controller = controller;
  }

  @Override
  public void onAgreeConnect(TTConnection aConnection, TTDevice device, List<TTDevice> devices) {
    // Code 11 carries no payload, and the device and devices arguments are not read.
    Message msg = controller.handler.obtainMessage();
    msg.what = 11;
    controller.handler.sendMessage(msg);
    AppLog.info("TTUIController", "同意连接");
    // Expects the connection's tag to be a ConnectionTag with a remote device; that remote device,
    // not the device argument, is broadcast as connected.
    ConnectionTag conTag = (ConnectionTag) aConnection.getTag();
    TTDevice eventDevice = conTag.remoteDevice;
    controller.sendCatBroadcast(eventDevice, true);
  }

  @Override
  public void onApClosed(final boolean success) {
    // Posted so web listeners hear of the AP closing on the handler's thread; the success flag is
    // passed unchanged.
    controller.handler.post(new Runnable() {
      public void run() {
        controller.webEventNotifier.notifyApClosed(success);
      }
    });

  }

  @Override
  public void onApCreated(final boolean success) {
    AppLog.info("TTUIController", "onApCreated sucess:" + success);
    controller.handler.post(new Runnable() {

      @Override
      public void run() {
        // Only failure is handled: a short toast, the room list shown again and roomType reset to
        // NOPE. On success the posted Runnable does nothing.
        if (success == false) {
          AppLog.warn("TTUIController", "apCreate Failed, showRoomList");
          Toast.makeText(controller.activity, controller.activity.getString(StringIds.apCreateFailed), Toast.LENGTH_SHORT)
              .show();
          controller.showRoomList();
          controller.roomType = TTRoomType.NOPE;
        }

      }
    });

  }

  @Override
  public void onApScaned(List<TTSoftAp> aps) {
    // Unlike most callbacks, this does not go through the handler. The list is stored as the
    // controller's apList and sent to web listeners on the calling thread.
    controller.apList = aps;
    controller.webEventNotifier.notifyApScaned(aps);
  }

  @Override
  public void onBeginScanDeviceInterval() {
    Message msg = controller.handler.obtainMessage();
    // Code 14 carries no payload.
    msg.what = 14;
    controller.handler.sendMessage(msg);
  }

  @Override
  public void onCatStatusChanged(TTConnection connection, TTDevice aDevice) {
    // Code 18 carries only the connection. The device goes straight to ctpHandler as a cat-status
    // broadcast.
    Message msg = controller.handler.obtainMessage();
    msg.what = 18;
    msg.obj = connection;
    controller.handler.sendMessage(msg);
    AppLog.info("TTUIController", "猫眼状态改变");

    controller.ctpHandler.sendCatStatus(controller.activity, aDevice);
  }

  @Override
  public void onConnectApFinished(final boolean success) {
    AppLog.info("TTUIController", "onConnectApFinished:" + success);
    controller.handler.post(new Runnable() {

      @Override
      public void run() {
        // Web listeners are told the result in both cases. On failure the UI then falls back just
        // as for a failed AP creation.
        controller.webEventNotifier.notifyConnectApFinished(success);
        if (success == false) {
          Toast.makeText(controller.activity, controller.activity.getString(StringIds.connectApFailed),
              Toast.LENGTH_SHORT).show();
          AppLog.warn("TTUIController", "conncect ap failed, showRoomList");
          controller.showRoomList();
          controller.roomType = TTRoomType.NOPE;
        }
      }
    });

  }

  @Override
  public void onConnectSvrFailed(int reason) {
    Message msg = controller.handler.obtainMessage();
    msg.what = 6;
    msg.obj = reason;
    // The reason is boxed as an Integer and delivered under code 6 after 500 ms.
    controller.handler.sendMessageDelayed(msg, 500);
    AppLog.info("TTUIController", "连接失败");
  }

  @Override
  public void onConnectionDisconnected(final TTConnection aConnection, final boolean bIsActiveMode) {
    // 连接断开, 间接通知设备断连
    controller.handler.post(new Runnable() {

      @Override
      public void run() {
        // A type-1 disconnect returns to the room list and resets roomType and room state only
        // while the TCP server is not started. With the server running, this step is skipped.
        boolean tcpServerStarted = controller.getTTService().isTcpServerStarted();
        if (tcpServerStarted == false) {
          if (aConnection.getConnType() == 1) {
            AppLog.warn("TTUIController", "disconnc tcp showRoomList");
            controller.showRoomList();
            controller.roomType = TTRoomType.NOPE;
            controller.refreshRoomState();
          }

        }
        if (aConnection.getConnType() == 1) {
          // Device notices go out only for active-mode type-1 disconnects whose tag has a remote
          // device. The room-owner flag is set to the opposite of isIncoming before the device is
          // broadcast as disconnected.
          if (bIsActiveMode) {
            ConnectionTag conTag = (ConnectionTag) aConnection.getTag();
            if(conTag!=null&&conTag.remoteDevice!=null){
              TTDevice eventDevice = conTag.remoteDevice;
              eventDevice.setRoomOwner(!aConnection.isIncoming());
              controller.sendCatBroadcast(eventDevice, false);
              // 通知Web Room user断开
              controller.eventMgr.sendDeviceDisconnected(eventDevice);
            }
          }
        }
        // Web listeners hear of every disconnect, whatever its type or mode, after the steps
        // above.
        controller.webEventNotifier.notifyDisconnected(aConnection, bIsActiveMode);
      }

    });
  }

  @Override
  public void onDeviceIntoRoom(TTDevice device) {
    AppLog.info("TTUIController", "收到设备进入房间:" + device);
    Message msg = controller.handler.obtainMessage();
    // Code 33 carries the device. The cat broadcast and eventMgr notice below run at once, so they
    // may come before the handler processes this message.
    msg.what = 33;
    msg.obj = device;
    controller.handler.sendMessage(msg);
    controller.sendCatBroadcast(device, true);
    controller.eventMgr.sendDeviceConnected(device);
  }

  @Override
  public void onDeviceLeaveRoom(TTDevice device) {
    AppLog.info("TTUIController", "收到设备离开房间:" + device);
    Message msg = controller.handler.obtainMessage();
    // Mirror of onDeviceIntoRoom: code 34, with disconnected notices instead of connected ones.
    msg.what = 34;
    msg.obj = device;
    controller.handler.sendMessage(msg);
    controller.sendCatBroadcast(device, false);
    controller.eventMgr.sendDeviceDisconnected(device);
  }

  @Override
  public void onDeviceScaned(TTDevice device, List<TTDevice> connectedDevices) {
    // The device must not be null, because its hashCode is logged.
    AppLog.info("TTUIController", "onDeviceScaned in thread:" + device + " hashcode:" + device.hashCode());
    Message msg = controller.handler.obtainMessage();
    // Both the device and the connected-device list travel together in one DeviceScanResult under
    // code 3.
    msg.obj = new DeviceScanResult(device, connectedDevices);
    msg.what = 3;
    controller.handler.sendMessage(msg);
  }

  @Override
  public void onNewChatResource(TTConnection connection, TTChatMessage message) {
    Message msg = controller.handler.obtainMessage();
    // Code 8 carries both connection and message in one ChatResource.
    msg.obj = new ChatResource(connection, message);
    msg.what = 8;
    controller.handler.sendMessage(msg);
  }

  @Override
  public void onNewConnection(TTConnection connection) {
    Message msg = controller.handler.obtainMessage();
    msg.obj = connection;
    msg.what = 5;
    // Code 5 carries the connection and arrives 500 ms later, like the TCP-start result.
    controller.handler.sendMessageDelayed(msg, 500);
    AppLog.info("TTUIController", "新的连接:" + connection);
  }

  @Override
  public void onRecvAskCatTakePic(TTDevice device) {
    // Base-class handling runs first. The take-picture request is then sent on as a broadcast
    // through ctpHandler.
    super.onRecvAskCatTakePic(device);
    AppLog.info("TTUIController", "收到要求猫拍照指令:" + device);
    controller.ctpHandler.sendCatRecvTakePicBroadcast(controller.activity, device);
  }

  @Override
  public void onRecvRoomInfo(TTConnection connection, TTDevice device, List<TTDevice> devices) {
    Message msg = controller.handler.obtainMessage();
    // Code 13 carries no payload; the connection, device and list are not passed on.
    msg.what = 13;
    controller.handler.sendMessage(msg);
    AppLog.info("TTUIController", "房间信息更新");
  }

  @Override
  public void onRecvTaskStatusChanged(TTTaskInfo aTaskFileInfo) {
    Message msg = controller.handler.obtainMessage();
    msg.what = 17;
    try {
      // A clone, not the original, is queued under code 17. If cloning throws, the update is
      // logged and dropped, and nothing is sent.
      msg.obj = aTaskFileInfo.clone();
    } catch (Exception ex) {
      ex.printStackTrace();
      AppLog.error("TTUIController", "clone exp");
      return;
    }
    controller.handler.sendMessage(msg);

  }

  @Override
  public void onRecvTcpServerClosed(TTDevice aTcpServerInfo) {
    Message msg = controller.handler.obtainMessage();
    // Code 9 carries the closed server's device info.
    msg.obj = aTcpServerInfo;
    msg.what = 9;
    controller.handler.sendMessage(msg);
    AppLog.info("TTUIController", "TCP服务关闭:" + aTcpServerInfo);
  }

  @Override
  public void onRequestConnect(final TTConnection connection, final TTDevice device,
      final boolean bAlreadyInRoom) {

    controller.handler.post(new Runnable() {
      @Override
      public void run() {
        controller.webEventNotifier.notifyRequestConnect(connection, device, bAlreadyInRoom);
        // 通知web ui
        if (bAlreadyInRoom) {
          // When the device is already in the room, a clone is reported as connected to ctpHandler
          // and eventMgr. If cloning fails, only the stack trace is printed and both notices are
          // skipped.
          try {
            TTDevice cloneDevice = (TTDevice) device.clone();
            controller.ctpHandler.sendCatConnectionChanged(controller.activity, cloneDevice, true);
            // 通知Web Room user连接
            controller.eventMgr.sendDeviceConnected(cloneDevice);
          } catch (CloneNotSupportedException e) {
            e.printStackTrace();
          }
        }
      }

    });

  }

  // 收到扫描一个设备的请求
  @Override
  public void onRequestScanDevice(TTDevice aScanedDeviceInfo) {
    Message msg = controller.handler.obtainMessage();
    // Code 4 carries the device to be scanned.
    msg.obj = aScanedDeviceInfo;
    msg.what = 4;
    controller.handler.sendMessage(msg);
  }

  @Override
  public void onRoomClosed(final TTDevice device) {
    controller.handler.post(new Runnable() {

      public void run() {
        controller.webEventNotifier.notifyRoomClosed(device);
      }
    });
    // This runs at once on the calling thread, while the web notice above is posted, so eventMgr
    // may hear of the closing first.
    controller.eventMgr.sendRoomClosed();
  }

  @Override
  public void onRoomFull(TTDevice device) {
    AppLog.info("TTUIController", "收到房间满了");
    Message msg = controller.handler.obtainMessage();
    msg.what = 36;
    // Code 36 carries the device that reported the full room.
    msg.obj = device;
    controller.handler.sendMessage(msg);
  }

  @Override
  public void onSendTaskStatusChanged(TTTaskInfo aTaskFileInfo) {
    Message msg = controller.handler.obtainMessage();
    msg.what = 16;
    // Unlike the receive path (code 17), this queues the original task info, not a clone.
    msg.obj = aTaskFileInfo;
    controller.handler.sendMessage(msg);
  }

  @Override
  public void onStartHttpFininshed(boolean success) {
    AppLog.info("TTUIController", "onStartHttpFininshed:" + success);
    Message msg = controller.handler.obtainMessage();
    msg.what = 15;
    msg.obj = success;
    // Code 15 carries the success flag boxed as a Boolean and is sent at once.
    controller.handler.sendMessage(msg);
  }

  @Override
  public void onStartTcpFinished(boolean success) {
    AppLog.info("TTUIController", "onStartTcpFinished:" + success);
    Message msg = controller.handler.obtainMessage();
    msg.what = 2;
    msg.obj = success;
    // Among the start results, only TCP (code 2) is delayed by 500 ms; UDP (code 1) and HTTP (code
    // 15) are sent at once.
    controller.handler.sendMessageDelayed(msg, 500);
  }

  @Override
  public void onStartUdpFinished(boolean success) {
    AppLog.info("TTUIController", "onStartUdpFinished:" + success);
    Message msg = controller.handler.obtainMessage();
    msg.what = 1;
    msg.obj = success;
    controller.handler.sendMessage(msg);
  }

  @Override
  public void onWifiEnableChanged(boolean isWifiEnable) {
    // Base handling runs first. The new Wi-Fi state is then queued as a Boolean under code 100.
    super.onWifiEnableChanged(isWifiEnable);
    Message msg = controller.handler.obtainMessage();
    msg.what = 100;
    msg.obj = isWifiEnable;
    controller.handler.sendMessage(msg);
  }

}
