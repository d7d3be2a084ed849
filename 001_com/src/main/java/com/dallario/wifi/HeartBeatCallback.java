/*
 * Handles each heartbeat reply for WifiConnectService. A success status is only logged, status
 * "0019" stops the daemon thread and the service, and every other status is logged as a failure.
 * The HTTP status is never checked; the body is parsed as it arrives.
 */
package com.dallario.wifi;

import android.util.Log;

import com.dallario.wifi.network.DKFResponse;
import com.dallario.wifi.network.HttpRequest;
import com.dallario.wifi.network.HttpResponse;
import com.dallario.wifi.network.INetworkTaskCallback;

class HeartBeatCallback implements INetworkTaskCallback {

   final WifiConnectService service;

   HeartBeatCallback(WifiConnectService service) {
      this.service = service;
   }

   @Override
   public void taskFinished(HttpRequest request, HttpResponse response) {
      DKFResponse dkfResponse = new DKFResponse(response.getResponseString(), service.cache);

      if (dkfResponse.isSuccess()) {
         Log.d("DKF", "send heartbeat success");
      } else if ("0019".equals(dkfResponse.getStatusCode())) {
         Log.d("DKF", "send heartbeat status code 0019, stop WifiConnectService");
         if (service.daemonThread != null) {
            // 停止守护线程，并唤醒正在等待的线程
            service.daemonThread.isRunning = false;
            // notify must run while holding the same class monitor, otherwise it throws
            // IllegalMonitorStateException.
            synchronized (WifiConnectService.class) {
               WifiConnectService.class.notify();
            }
         }
         // 停止WifiConnectService
         service.stopSelf();
      } else {
         Log.d("DKF", "send heartbeat fail");
      }
   }
}
