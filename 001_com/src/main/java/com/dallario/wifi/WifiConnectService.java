/*
 * Runs as an Android service that either keeps a daemon thread running or performs a one-shot
 * disconnect, chosen by the "flag" extra of each start intent. Connect and normal starts create
 * the StateCache once and start DaemonThread; heartbeats go out through sendHeartBeat and are
 * answered by HeartBeatCallback. A disconnect start rebuilds the cache and sends an account status
 * request that DisconnectCallback answers. Both callbacks read the package-private fields here and
 * call stopSelf, and onDestroy then kills the whole process.
 */
package com.dallario.wifi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dallario.wifi.network.DKFAccountStatusRequest;
import com.dallario.wifi.network.DKFServiceHeartBeatRequest;
import com.dallario.wifi.network.INetworkTaskCallback;
import com.dallario.wifi.network.NetworkTask;
import com.dallario.wifi.network.portal.PortalWebCaller;

/**
 * 发送心跳服务
 * 
 */
public class WifiConnectService extends Service implements IConstants {
	
	
	
   public static final int FLAG_CONNECT = 1;
   public static final int FLAG_DISCONNECT = 2;

   /** 从intent中读取的flag出错，当成FLAG_NORMAL处理 */
   static final int FLAG_NORMAL = 0;


   /** 从ServiceHeartBeat 中每隔一段时间轮询ChinaNet，发送心跳 */
   private static final int WAIT_INTERVAL_LONG = 1000 * 60 * 15;
   /**
    * Both intervals are in milliseconds: 300 000 is five minutes and the long one, 900 000, is
    * fifteen. waitInterval starts at the short one.
    */
   private static final int WAIT_INTERVAL_SHORT = 1000 * 60 * 5;

   /**
    * Being static, this flag outlives single service instances within one process. Because
    * onDestroy kills the process, a later start in a new process sees true again.
    */
   private static boolean isFirstRun = true;


   boolean closeWifiAfterDisconnect;

   DaemonThread daemonThread;

   StateCache cache;

   long waitInterval = WAIT_INTERVAL_SHORT;


   /** Activity传递过来的Secret，用来更新cache中的clientSecret */
   private String clientSecret;
   boolean isMobileDataEnabled;

   /**
    * DisconnectCallback calls this only after a confirmed portal logout.
    */
   final void cleanupOldCard() {
      cache.setAccountCardCode(null);
      cache.setAccountCardPasswd(null);
      cache.setExpireTime(0);
   }

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      android.os.Process.killProcess(android.os.Process.myPid());
   }

   /**
    *  START_STICKY 被系统kill之后，不保留数据。有必要的话系统自动重建，并重新调用onStartCommand
    */
   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      Log.d("DKF", "WifiConnectService onStartCommand start");

      int newFlag = FLAG_NORMAL;
      if (intent != null) {
         newFlag = intent.getIntExtra("flag", FLAG_NORMAL);
      }

      // intent cannot be null on this branch, because a null intent leaves newFlag at FLAG_NORMAL.
      if (newFlag == FLAG_DISCONNECT) {
         closeWifiAfterDisconnect = intent.getBooleanExtra("closeWifiAfterDisconnect", true);
         clientSecret = intent.getStringExtra("clientPwd");
    	  isMobileDataEnabled = intent.getBooleanExtra("isMobileDataEnabled", false);
         sendDisconnectRequest();
         return START_NOT_STICKY;
      } else {
         // The cache is built once per instance, so clientPwd is read only from the first
         // non-disconnect start that carries an intent.
         if (cache == null) {
            cache = new StateCache();
            cache.init(this);
            if (intent != null) {
               clientSecret = intent.getStringExtra("clientPwd");
               cache.setClientSecret(clientSecret);
            }
         }
         startDaemonThread();
      }

      // Disconnect starts have already returned, so only connect or normal starts reach here, and
      // only the first of them in this process returns START_STICKY.
      if (isFirstRun) {
         Log.d("DKF", "WifiConnectService onStartCommand START_STICKY");
         isFirstRun = false;
         return START_STICKY;
      } else {
         Log.d("DKF", "WifiConnectService onStartCommand START_NOT_STICKY");
         return START_NOT_STICKY;
      }
   }

   private void sendDisconnectRequest() {
      PortalWebCaller.getInstance().init(this);

      // A new cache replaces any existing one so the request carries the client secret just read
      // from the intent.
      cache = new StateCache();
      cache.init(this);
      cache.setClientSecret(clientSecret);

      DKFAccountStatusRequest request = new DKFAccountStatusRequest(cache, 2, "");

      INetworkTaskCallback callback = new DisconnectCallback(this);

      NetworkTask.execute(this, request, callback);
   }

   final void sendHeartBeat() {
      DKFServiceHeartBeatRequest serviceHeartBeatRequest = new DKFServiceHeartBeatRequest(cache);

      // Uses the current cache, which must already have been set by onStartCommand.
      NetworkTask.execute(this, serviceHeartBeatRequest, new HeartBeatCallback(this));
   }

   private void startDaemonThread() {
      // A finished Thread cannot be restarted, so it is replaced by a new one, while a live thread
      // is kept so that two daemon threads never run at once.
      if (daemonThread == null || !daemonThread.isAlive()) {
         daemonThread = new DaemonThread(this);
         daemonThread.start();
      }
   }
}
