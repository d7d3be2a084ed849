/*
 * Background loop for the connection state machine held in StateCache. Each pass reads the state
 * and performs its step: idle scanning, checking for an existing connection, switching to mobile
 * data, opening a card, portal login, monitoring the live connection, disconnecting, or retrying
 * requests over the white route. It then waits on ChinaNetWifi.instance for waitInterval, and
 * public calls and receivers cut the wait short with notify after changing the state. When built
 * with a WifiConnectService it runs only a heartbeat loop instead, which waits on the
 * WifiConnectService class monitor.
 */
package com.dallario.wifi;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Log;

import com.dallario.wifi.ad.AdCacheManager;
import com.dallario.wifi.network.portal.PortalWebCaller;

class DaemonThread extends Thread {
    
    /**
     * Null in service mode; run() checks service first, so the main loop never uses it then.
     */
    final ChinaNetWifi chinaNetWifi;
    // Set when WifiConnectService runs this thread for its heartbeat; chinaNetWifi is null then.
    final WifiConnectService service;
    /**
     * Cleared by ChinaNetWifi.destroy through setRunning. It is read only at the top of each pass,
     * so the loop ends after the current pass and its wait.
     */
    boolean isRunning = true;

    DaemonThread(ChinaNetWifi chinaNetWifi) {
        this.chinaNetWifi = chinaNetWifi;
        this.service = null;
    }

    DaemonThread(WifiConnectService service) {
        this.chinaNetWifi = null;
        this.service = service;
    }

	/**
	 * Waits on the WifiConnectService class monitor, the same one HeartBeatCallback notifies,
	 * which can end the wait early.
	 */
	private void waitForRest() {
		synchronized (WifiConnectService.class) {
			try {
				// The wait length is read on every call, so the loop's changes to
				// service.waitInterval apply from the next wait.
				WifiConnectService.class.wait(service.waitInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void runHeartBeat() {
		Log.d("DKF", "WifiConnectService DaemonThread start ...");
		Looper.prepare();
		// The first check runs after one full interval, not at once.
		waitForRest();
		while (isRunning) {
			try {
				if (HandsetUtil.isConnectedChinaNet(service)
						&& PingUtil.isReachable(service.cache.getPingNetUrl(), 5000)) {
					Log.d("DKF", "ready to send heartbeat");
					// Uses 5 minutes while on ChinaNet with a working ping, and 15 minutes
					// otherwise. Exceptions are logged and the loop continues.
					service.waitInterval = 300000L;
					service.sendHeartBeat();
				} else {
					service.waitInterval = 900000L;
					Log.d("DKF", "ready fail");
				}
			} catch (Exception e) {
				Log.w("DKF", e);
			} finally {
				waitForRest();
			}
		}
		Log.d("DKF", "WifiConnectService DaemonThread stop ...");
	}

    /**
     * Runs in state 3 and from state 10. It turns Wi-Fi off and, within 25 seconds of the connect
     * start time, registers a connectivity receiver, pauses about one second and turns mobile data
     * on. The receiver moves the flow to state 4 once Wi-Fi is off and data is on. After 25
     * seconds the receiver is dropped, state 0 is set and error 3 or 2 is reported depending on
     * whether mobile data came on.
     */
    private void accountOpenPreparing() {
        // 先关闭WiFi，再打开移动数据
        HandsetUtil.closeWifi(chinaNetWifi.context);
        final long current = System.currentTimeMillis();
        // 等待超过25秒则超时
        if (current - chinaNetWifi.cache.getConnectStartTime() >= 25 * 1000) {
            try {
                // 开关接续网络变化接收者
                chinaNetWifi.context.unregisterReceiver(chinaNetWifi.dkfNetworkConditionReceiver);
            } catch (Exception e) {
            }
            // 下次采用快速休眠方式
            chinaNetWifi.waitInterval = 5 * 1000;
            // 将状态回置到初始值
            chinaNetWifi.cache.setState(0);
            if (GprsUtil.getMobileDataStatus(chinaNetWifi.context)) {
                chinaNetWifi.wifiCallback.onConnectError(3);
            } else {
                // 无法打开GPRS
                chinaNetWifi.wifiCallback.onConnectError(2);
            }
        } else {
            // The 25-second wait is a fallback; the receiver's notify usually wakes the loop
            // sooner.
            chinaNetWifi.waitInterval = 25 * 1000;
            // 注册网络连接变化通知Receiver
            final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            if (chinaNetWifi.dkfNetworkConditionReceiver == null) {
                chinaNetWifi.dkfNetworkConditionReceiver = new DkfNetworkConditionReceiver(chinaNetWifi);
            }
            chinaNetWifi.context.registerReceiver(chinaNetWifi.dkfNetworkConditionReceiver, intentFilter);
            synchronized (this) {
                try {
                    wait(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!GprsUtil.getMobileDataStatus(chinaNetWifi.context)) {
                GprsUtil.setMobileDataEnabled(chinaNetWifi.context, true);
            }

        }

    }

    @Override
    public void run() {
        if (service != null) {
            runHeartBeat();
            return;
        }
        // Records the original mobile data and Wi-Fi status before the loop changes them; they are
        // restored when the loop ends and in destroy.
        chinaNetWifi.isMobileDataEnabled = GprsUtil.getMobileDataStatus(chinaNetWifi.context);
        chinaNetWifi.cache.setWifiInitial(HandsetUtil.isWifiEnabled(chinaNetWifi.context));
        // 默认状态先当作上一次获取广告位时间点
        chinaNetWifi.cache.setLastFetchingAdTime(System.currentTimeMillis());
        PortalWebCaller.getInstance().init(chinaNetWifi.context);
        Looper.prepare();
        while (isRunning) {
            try {
                // Cleared on every pass; only the state-7 card-type-2 branch sets it again, and
                // the wait below depends on it.
                chinaNetWifi.isHeartbeat = false;
                int state = chinaNetWifi.cache.getState();
                chinaNetWifi.log("during daemon run loop, state = " + state);
                switch (state) {
                // Idle states, handled in the foreground only. In airplane mode the app is told
                // and the wait becomes 60 seconds; continue still passes through finally, so the
                // wait happens. If Wi-Fi already reaches the ping URL, the wait is 60 seconds;
                // otherwise a scan starts. If Wi-Fi is off, it is turned on and scanning begins on
                // the next pass.
                case 0:
                case 9:
                    if (!chinaNetWifi.isActivityPaused) {
                        if (HandsetUtil.isAirplaneMode(chinaNetWifi.context)) {
                            if (chinaNetWifi.wifiCallback != null) {
                                chinaNetWifi.wifiCallback.airplaneModeDetected();
                            }
                            chinaNetWifi.waitInterval = 60 * 1000;
                            continue;
                        }

                        if (HandsetUtil.isWifiEnabled(chinaNetWifi.context)) {
                            if (chinaNetWifi.isOnlineUsingWifiAlready()) {
                                chinaNetWifi.waitInterval = 60 * 1000;
                            } else {
                                chinaNetWifi.scanWifi();
                            }
                        } else {
                            HandsetUtil.openWifi(chinaNetWifi.context);
                        }
                    }

                    break;
                // Set by connect when Wi-Fi was connected. A successful ping means that network is
                // already online, so error 20 is reported and the flow returns to idle; otherwise
                // the open-card check runs.
                case 1:
                    if (HandsetUtil.isWiFiConnected(chinaNetWifi.context)) {
                        chinaNetWifi.log("ping " + chinaNetWifi.cache.getPingNetUrl() + " start");
                        if (PingUtil.isReachable(chinaNetWifi.cache.getPingNetUrl(), 3000)) {
                            chinaNetWifi.log("ping success");
                            if (chinaNetWifi.wifiCallback != null) {
                                chinaNetWifi.wifiCallback.onConnectError(20);
                            }
                            chinaNetWifi.cache.setState(0);
                            break;
                        }
                        chinaNetWifi.log("ping fail, go on open card process");
                    }
                    chinaNetWifi.openCardProcessAfterWifiCheck();
                    break;
                // Scan state. WifiReceiver moves on to opening a card when it finds ChinaNet;
                // after 20 seconds from the connect start, error 6 is reported and the state
                // returns to 0.
                case 2:
                    if (!chinaNetWifi.isActivityPaused) {
                        // 扫描超过20秒仍未找到ChinaNet则报错
                        if (System.currentTimeMillis() - chinaNetWifi.cache.getConnectStartTime() >= 20 * 1000) {
                            if (chinaNetWifi.wifiCallback != null) {
                                chinaNetWifi.wifiCallback.onConnectError(6);
                            }
                            chinaNetWifi.cache.setState(0);
                        } else {
                            chinaNetWifi.scanWifi();
                        }
                    }
                    break;
                // Online state, checked every 5 seconds. With more than 90 seconds left it runs
                // the ping check, counts heartbeats for card type 2, and in the foreground reports
                // whole minutes left (600000 ms gives 10), handles ads and starts location
                // updates. Between 0 and 90 seconds nothing is done. At 0 or below, a foreground
                // pass disconnects silently and keeps the unreported ad.
                case 7: {
                    // 重置检测周期
                    chinaNetWifi.waitInterval = 5 * 1000;
                    // 检查是否仍连接着中国网
                    if (HandsetUtil.isConnectedChinaNet(chinaNetWifi.context)) {
                        Log.d("DKF", "连接到ChinaNet，正常工作中");
                        final long remainTime = chinaNetWifi.cache.getExpireTime() - System.currentTimeMillis();
                        if (remainTime > 1000 * 90) {// 剩余超过90秒
                            // 定期Ping检测
                            if (!chinaNetWifi.regularPingCheck()) {
                                break;
                            }
                            // 卡类型为2时发送心跳
                            if(chinaNetWifi.cache.getCardType()==2){
                            	chinaNetWifi.isHeartbeat=true;
                                // A heartbeat is sent once the summed waits reach heartbeatF
                                // minutes. If the app's isGoOn returns false, the connection is
                                // ended silently instead.
                                chinaNetWifi.countWaitInterval+=chinaNetWifi.waitInterval;
                                if(chinaNetWifi.countWaitInterval >= (chinaNetWifi.cache.getHeartbeatF()*60*1000)){
                                    chinaNetWifi.countWaitInterval=0;
                                    if (chinaNetWifi.wifiCallback.isGoOn()) {
										chinaNetWifi.heartBeat();
									}else{
										chinaNetWifi.disconnect(chinaNetWifi.cache.getClientSecret(),true);
										break;
									} 
                                  
                                } 
                            }
                            else{
                            	chinaNetWifi.countWaitInterval=0;
                            }
                            if (!chinaNetWifi.isActivityPaused) {
                                if (chinaNetWifi.wifiCallback != null) {
                                    chinaNetWifi.wifiCallback.onConnected(remainTime / (1000 * 60));
                                }

                                chinaNetWifi.handleAd();
                                chinaNetWifi.startLocationService();
                            }
                        } else if (remainTime <= 0) {
                            if (!chinaNetWifi.isActivityPaused) {
                                chinaNetWifi.waitInterval = 60 * 1000;
                                chinaNetWifi.disconnect(chinaNetWifi.cache.getClientSecret(), true);
                                // 保存未回执的广告
                                AdCacheManager.getInstance().putFailedAdInfo(chinaNetWifi.recentAdInfo);
                                chinaNetWifi.recentAdInfo = null;
                            }
                        }
                    } else {
                        // ChinaNet was lost without a disconnect: the unreported ad is kept for
                        // resending, the cache is reset and the app is told.
                        Log.d("DKF", "注意连接ChinaNet异常");
                        // 保存未回执的广告
                        AdCacheManager.getInstance().putFailedAdInfo(chinaNetWifi.recentAdInfo);
                        chinaNetWifi.recentAdInfo = null;
                        chinaNetWifi.cache.reset();
                        if (chinaNetWifi.wifiCallback != null) {
                            chinaNetWifi.wifiCallback.onDisconnectUnexpectedly();
                        }
                    }
                    break;
                }
                // 上网准备状态
                case 5:
                    if (!chinaNetWifi.isActivityPaused) {
                        if (HandsetUtil.isConnectedChinaNet(chinaNetWifi.context)) {// 已经连接到中国网时才认证
                            try {
                                chinaNetWifi.context.unregisterReceiver(chinaNetWifi.portalStateChangeReceiver);
                            } catch (Exception e) {
                            }
                            chinaNetWifi.loginPortal();
                        } else {// 启动延时任务处理
                            if (System.currentTimeMillis() - chinaNetWifi.cache.getLoginPortalStartTime() >= 20 * 1000) {
                                try {
                                    chinaNetWifi.context.unregisterReceiver(chinaNetWifi.portalStateChangeReceiver);
                                } catch (Exception e) {
                                }
                                // 退出时waitInterval重置
                                chinaNetWifi.waitInterval = 5 * 1000;
                                // 告诉UI层没有连上
                                chinaNetWifi.cache.setState(0);
                                chinaNetWifi.wifiCallback.onConnectError(4);
                            } else {
                                chinaNetWifi.waitInterval = 20 * 1000;
                                final IntentFilter intentFilter = new IntentFilter();
                                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                                if (chinaNetWifi.portalStateChangeReceiver == null) {
                                    chinaNetWifi.portalStateChangeReceiver = new PortalNetworkConditionReceiver(
                                            chinaNetWifi);
                                }
                                // reset clears the receiver's one-shot flags so it can turn Wi-Fi
                                // on and join the network again for this attempt.
                                chinaNetWifi.portalStateChangeReceiver.reset();
                                chinaNetWifi.context.registerReceiver(chinaNetWifi.portalStateChangeReceiver,
                                        intentFilter);
                            }
                        }
                    }

                    break;
                // Login has been running for 45 seconds or more: error 16 is reported and the
                // cache is reset.
                case 6: {
                    // 登录超过45秒仍未完成则报错
                    if (!chinaNetWifi.isActivityPaused) {
                        long time = System.currentTimeMillis() - chinaNetWifi.cache.getLoginPortalStartTime();
                        if (time >= 45 * 1000) {
                            chinaNetWifi.wifiCallback.onConnectError(16);
                            chinaNetWifi.cache.reset();
                        }
                    }
                    break;
                }
                case 3:
                    if (!chinaNetWifi.isActivityPaused) {
                        // 准备打开GPRS流量，并重置接续状态
                        accountOpenPreparing();
                    }
                    break;
                // Open-card state, non-white route. The stored card code is cleared before the
                // request is built, and the wait is 20 seconds while openAccount's callback moves
                // the state on.
                case 4:
                    if (!chinaNetWifi.isActivityPaused) {
                        chinaNetWifi.waitInterval = 20 * 1000;
                        chinaNetWifi.cache.setCardCode("");
                        chinaNetWifi.cache.setUsingWhite(false);
                        chinaNetWifi.isOpenAccountWhite = false;
                        chinaNetWifi.openAccount(false);
                    }
                    break;
                // Disconnect state. A 5-second ping must succeed before the server request is
                // sent, with a 20-second wait for its result; otherwise the state before
                // disconnecting is restored and, unless silent, an error is reported.
                case 8: {
                    if (PingUtil.isReachable(chinaNetWifi.cache.getPingNetUrl(), 5 * 1000)) {
                        chinaNetWifi.log("during disconnecting ping success");
                        chinaNetWifi.sendDisconnectRequest();
                        chinaNetWifi.waitInterval = 20 * 1000;
                    } else {
                        chinaNetWifi.log("during disconnecting ping fail, rollback state to " + chinaNetWifi.stateBeforeDisconnecting);
                        chinaNetWifi.cache.setState(chinaNetWifi.stateBeforeDisconnecting);
                        if (chinaNetWifi.wifiCallback != null && !chinaNetWifi.isDisconnectSecretly) {
                            chinaNetWifi.wifiCallback.onDisconnectError("断开连接失败！");
                        }
                    }
                    break;
                }
                // White-route check started by startOpenCard. Once ChinaNet is connected, either a
                // card is opened by the white route, or the flow switches to state 3 and starts
                // the mobile-data route at once. Until then, a receiver joins ChinaNet, within 20
                // seconds of the check start time.
                case 10: {
                    if (!chinaNetWifi.isActivityPaused) {
                        if (HandsetUtil.isConnectedChinaNet(chinaNetWifi.context)) {
                            try {
                                chinaNetWifi.context.unregisterReceiver(chinaNetWifi.whiteServerNetworkConditionReceiver);
                            } catch (Exception e) {
                            }
                            if (chinaNetWifi.isWhiteNameServerReachable()) {// 如果可以上白名单服务器，则直接走白名单开卡
                                chinaNetWifi.cache.setUsingWhite(true);
                                chinaNetWifi.log("white name server is reachable, open card directly!");
                                chinaNetWifi.cache.setCardCode("");
                                chinaNetWifi.isOpenAccountWhite = true;
                                chinaNetWifi.openAccount(true);
                            } else {
                                chinaNetWifi.cache.setUsingWhite(false);
                                chinaNetWifi.log("white name server is not reachable, go gprs open card process");
                                chinaNetWifi.cache.setState(3);
                                accountOpenPreparing();
                            }
                        } else {
                            if (System.currentTimeMillis() - chinaNetWifi.cache.getCheckWhiteNameStartTime() >= 20 * 1000) {
                                try {
                                    chinaNetWifi.context.unregisterReceiver(chinaNetWifi.whiteServerNetworkConditionReceiver);
                                } catch (Exception e) {
                                }

                                if (chinaNetWifi.wifiCallback != null) {
                                    chinaNetWifi.wifiCallback.onConnectError(4);
                                }
                                chinaNetWifi.cache.setState(0);
                            } else {
                                chinaNetWifi.waitInterval = 20 * 1000;
                                final IntentFilter intentFilter = new IntentFilter();
                                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                                if (chinaNetWifi.whiteServerNetworkConditionReceiver == null) {
                                    chinaNetWifi.whiteServerNetworkConditionReceiver = new WhiteServerNetworkConditionReceiver(
                                            chinaNetWifi);
                                }
                                chinaNetWifi.whiteServerNetworkConditionReceiver.reset();
                                chinaNetWifi.context.registerReceiver(chinaNetWifi.whiteServerNetworkConditionReceiver, intentFilter);
                            }
                        }
                    }
                    break;
                }
                // Retry of the SMS request over the white route. Once ChinaNet is connected, the
                // request is sent again or the callback fails and Wi-Fi is closed. A 20-second
                // timeout also fails the callback. Both outcomes park the flow in state -1.
                case 11: {
                    if (!chinaNetWifi.isActivityPaused) {
                        if (HandsetUtil.isConnectedChinaNet(chinaNetWifi.context)) {// 有中国网

                            try {
                                chinaNetWifi.context.unregisterReceiver(chinaNetWifi.whiteServerNetworkConditionReceiver);
                            } catch (Exception e) {
                            }
                            if (chinaNetWifi.isWhiteNameServerReachable()) {// 如果可以上白名单服务器，则通过白名单重新获取验证码
                                chinaNetWifi.cache.setUsingWhite(true);
                                chinaNetWifi.log("white name server is reachable, send SMS request again");
                                // 通过白名单服务器直接获取获取手机验证码
                                chinaNetWifi.sendSmsRequest(true);

                            } else {// 如果不可以上白名单服务器
                                chinaNetWifi.cache.setUsingWhite(false);
                                HandsetUtil.closeWifi(chinaNetWifi.context);
                                // 再次连接白名单服务器失败
                                ISmsValidationCodeCallback callback = chinaNetWifi.smsValidationCodeCallback;
                                chinaNetWifi.smsValidationCodeCallback = null;
                                if (callback != null) {
                                    callback.onFail("获取手机验证码失败，请检查您的网络连接状态");
                                }
                            }

                            chinaNetWifi.cache.setState(-1);
                        } else {// 没有中国网

                            if (System.currentTimeMillis() - chinaNetWifi.cache.getCheckWhiteNameStartTime() >= 20 * 1000) {
                                // 超时仍未连上中国网
                                try {
                                    chinaNetWifi.context.unregisterReceiver(chinaNetWifi.whiteServerNetworkConditionReceiver);
                                } catch (Exception e) {
                                }
                                chinaNetWifi.isFirstSmsValidation = true;
                                ISmsValidationCodeCallback callback = chinaNetWifi.smsValidationCodeCallback;
                                chinaNetWifi.smsValidationCodeCallback = null;
                                if (callback != null) {
                                    callback.onFail("获取手机验证码失败，请检查您的网络连接状态");
                                }
                                chinaNetWifi.cache.setState(-1);
                            } else {
                                chinaNetWifi.waitInterval = 20 * 1000;
                                final IntentFilter intentFilter = new IntentFilter();
                                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                                if (chinaNetWifi.whiteServerNetworkConditionReceiver == null) {
                                    chinaNetWifi.whiteServerNetworkConditionReceiver = new WhiteServerNetworkConditionReceiver(
                                            chinaNetWifi);
                                }
                                chinaNetWifi.whiteServerNetworkConditionReceiver.reset();
                                chinaNetWifi.context.registerReceiver(chinaNetWifi.whiteServerNetworkConditionReceiver, intentFilter);
                            }
                        }
                    }
                    break;

                }
                // Same pattern as the SMS retry, for the package order request.
                case 13: {
                    if (!chinaNetWifi.isActivityPaused) {
                        if (HandsetUtil.isConnectedChinaNet(chinaNetWifi.context)) {// 有中国网

                            try {
                                chinaNetWifi.context.unregisterReceiver(chinaNetWifi.whiteServerNetworkConditionReceiver);
                            } catch (Exception e) {
                            }

                            if (chinaNetWifi.isWhiteNameServerReachable()) {// 如果可以上白名单服务器，则通过白名单重新订购

                                chinaNetWifi.cache.setUsingWhite(true);
                                chinaNetWifi.log("white name server is reachable, send order again");
                                // 通过白名单服务器直接订购
                                chinaNetWifi.sendOrder(true);

                            } else {// 如果不可以上白名单服务器
                                chinaNetWifi.cache.setUsingWhite(false);
                                HandsetUtil.closeWifi(chinaNetWifi.context);
                                // 再次连接白名单服务器失败
                                IMemberOrderPackageCallback h = chinaNetWifi.memberOrderPackageCallback;
                                chinaNetWifi.memberOrderPackageCallback = null;
                                if (h != null) {
                                    h.onFail("订购失败，请检查您的网络连接状态");
                                }
                            }
                            chinaNetWifi.cache.setState(-1);
                        } else {
                            if (System.currentTimeMillis() - chinaNetWifi.cache.getCheckWhiteNameStartTime() >= 20 * 1000) {
                                // 超时仍未连上中国网
                                try {
                                    chinaNetWifi.context.unregisterReceiver(chinaNetWifi.whiteServerNetworkConditionReceiver);
                                } catch (Exception e) {
                                }
                                chinaNetWifi.isFirstMemberOrder = true;
                                IMemberOrderPackageCallback h = chinaNetWifi.memberOrderPackageCallback;
                                chinaNetWifi.memberOrderPackageCallback = null;
                                if (h != null) {
                                    h.onFail("订购失败，请检查您的网络连接状态");
                                }
                                chinaNetWifi.cache.setState(-1);
                            } else {
                                chinaNetWifi.waitInterval = 20 * 1000;
                                // 注册Wifi连接状态监听广播
                                final IntentFilter intentFilter = new IntentFilter();
                                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                                if (chinaNetWifi.whiteServerNetworkConditionReceiver == null) {
                                    chinaNetWifi.whiteServerNetworkConditionReceiver = new WhiteServerNetworkConditionReceiver(
                                            chinaNetWifi);
                                }
                                chinaNetWifi.whiteServerNetworkConditionReceiver.reset();
                                chinaNetWifi.context.registerReceiver(chinaNetWifi.whiteServerNetworkConditionReceiver, intentFilter);
                            }
                        }
                    }
                    break;
                }
                // Same pattern as the SMS retry, for member registration.
                case 12: {
                    if (!chinaNetWifi.isActivityPaused) {
                        if (HandsetUtil.isConnectedChinaNet(chinaNetWifi.context)) {// 有中国网

                            try {
                                chinaNetWifi.context.unregisterReceiver(chinaNetWifi.whiteServerNetworkConditionReceiver);
                            } catch (Exception e) {
                            }

                            if (chinaNetWifi.isWhiteNameServerReachable()) {// 如果可以上白名单服务器，则通过白名单重新注册

                                chinaNetWifi.cache.setUsingWhite(true);
                                chinaNetWifi.log("white name server is reachable, member register again");
                                // 通过白名单服务器直接注册
                                chinaNetWifi.memberRegister(true);

                            } else {// 如果不可以上白名单服务器
                                chinaNetWifi.cache.setUsingWhite(false);
                                HandsetUtil.closeWifi(chinaNetWifi.context);
                                // 再次连接白名单服务器失败
                                IMemberRegisterCallback callback = chinaNetWifi.memberRegisterCallback;
                                chinaNetWifi.memberRegisterCallback = null;
                                if (callback != null) {
                                    callback.onFail("注册失败，请检查您的网络连接状态");
                                }
                            }
                            chinaNetWifi.cache.setState(-1);
                        } else {
                            if (System.currentTimeMillis() - chinaNetWifi.cache.getCheckWhiteNameStartTime() >= 20 * 1000) {
                                // 超时仍未连上中国网
                                try {
                                    chinaNetWifi.context.unregisterReceiver(chinaNetWifi.whiteServerNetworkConditionReceiver);
                                } catch (Exception e) {
                                }
                                chinaNetWifi.isFirstMemberRegister = true;
                                IMemberRegisterCallback callback = chinaNetWifi.memberRegisterCallback;
                                chinaNetWifi.memberRegisterCallback = null;
                                if (callback != null) {
                                    callback.onFail("注册失败，请检查您的网络连接状态");
                                }
                                chinaNetWifi.cache.setState(-1);
                            } else {
                                chinaNetWifi.waitInterval = 20 * 1000;
                                final IntentFilter intentFilter = new IntentFilter();
                                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                                if (chinaNetWifi.whiteServerNetworkConditionReceiver == null) {
                                    chinaNetWifi.whiteServerNetworkConditionReceiver = new WhiteServerNetworkConditionReceiver(
                                            chinaNetWifi);
                                }
                                chinaNetWifi.whiteServerNetworkConditionReceiver.reset();
                                chinaNetWifi.context.registerReceiver(chinaNetWifi.whiteServerNetworkConditionReceiver, intentFilter);
                            }
                        }
                    }
                    break;
                }
                // Parked state after white-route retries; the loop only waits 60 seconds until
                // other code sets a new state.
                case -1:
                	chinaNetWifi.waitInterval = 60 * 1000;
                    break;
                }
            } catch (Throwable e) {
                Log.w("DKF", e);
                chinaNetWifi.log(e.toString());
            } finally {
                // In the foreground the wait is waitInterval. In the background it stays
                // waitInterval only while online with open-card type 1 (ad watchdog) or while
                // counting type-2 heartbeats, and is two hours otherwise. A notify on the instance
                // ends any of these waits early.
                synchronized (ChinaNetWifi.instance) {
                    try {
                        if (chinaNetWifi.isActivityPaused) {
                            if ((chinaNetWifi.cache.getState() == 7)
                                    && (chinaNetWifi.cache.getOpenCardType() == 1)) {
                                ChinaNetWifi.instance.wait(chinaNetWifi.waitInterval);
                            } else if (chinaNetWifi.cache.getCardType() == 2 && chinaNetWifi.isHeartbeat) {
								ChinaNetWifi.instance.wait(chinaNetWifi.waitInterval);
							}

                            else {
                                Log.d("DKF", "Daemon thread waiting in background for 7200000" + "ms");
                                ChinaNetWifi.instance.wait(7200000);
                            }
                        } else {
                            Log.d("DKF", "Daemon thread start waiting  for " + chinaNetWifi.waitInterval + "ms");
                            ChinaNetWifi.instance.wait(chinaNetWifi.waitInterval);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Runs once the loop ends and puts mobile data back to the status recorded at start.
        if (chinaNetWifi.isMobileDataEnabled != GprsUtil.getMobileDataStatus(chinaNetWifi.context)) {
            // 恢复原本的移动数据状态
            GprsUtil.setMobileDataEnabled(chinaNetWifi.context, chinaNetWifi.isMobileDataEnabled);
        }
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }
}
