/*
 * Singleton entry point that runs the whole hotspot connection process. The public methods
 * (connect, disconnect, onResume and the member requests) store their arguments in the shared
 * StateCache, set an integer state and call notify on the single instance. A DaemonThread waits on
 * that instance as its monitor; when woken, it reads the state and calls back into the
 * package-private steps here: scanning, opening a card through a network request, portal login,
 * heartbeat, ad fetching and disconnect. Network requests run through NetworkTask. Their callbacks
 * write results into the cache and report through IChinaNetWifiCallback or the per-request
 * callbacks. onResume must run before the other methods because it sets the context and the
 * callback and creates the cache, and most other paths use these without checking for null.
 */
package com.dallario.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.dallario.wifi.ad.AdCacheManager;
import com.dallario.wifi.ad.AdInfo;
import com.dallario.wifi.ad.AdUtils;
import com.dallario.wifi.ad.AdView;
import com.dallario.wifi.ad.IAdStatusCallback;
import com.dallario.wifi.network.DKFAccountHeartBeatRequest;
import com.dallario.wifi.network.DKFAccountOpenRequest;
import com.dallario.wifi.network.DKFAccountRegisterRequest;
import com.dallario.wifi.network.DKFAccountSMSRequest;
import com.dallario.wifi.network.DKFAccountStatusRequest;
import com.dallario.wifi.network.DKFAccountWhiteRequest;
import com.dallario.wifi.network.DKFAdOrderRequest;
import com.dallario.wifi.network.DKFAdPaybackRequest;
import com.dallario.wifi.network.DKFOrderPackageRequest;
import com.dallario.wifi.network.DKFResponse;
import com.dallario.wifi.network.HttpRequest;
import com.dallario.wifi.network.HttpResponse;
import com.dallario.wifi.network.INetworkTaskCallback;
import com.dallario.wifi.network.NetworkTask;
import com.dallario.wifi.network.portal.PortalWebCaller;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 这是接入的入口，主要负责方法接口的组织及维护几个线程的安全性.<br><br>
 * 方法功能描述：<br><B>接入接口</B><br><B>说明：</B> <br>
 */
public class ChinaNetWifi implements IConstants {
	
	/**
	 * Counts portal login attempts. It is set back to zero after login results 3 or 4 and after a
	 * second failure with login code "100". A value of 1 at that failure is what makes loginPortal
	 * reopen a card instead of giving up.
	 */
	private int numLogin = 0;
	/**
	 * 状态检测周期
	 */
	int waitInterval = 5000;

	/** 
	 * 确定是否由白名单优先进行开卡
	 */
	public static boolean isUsingWhite = true;
	/**
	 * 确定是否要求短信验证
	 */
	public static boolean isSmsValidationNeeded = true;

	/** 开关卡-自动重连开关 */
	public static boolean isAutoConnectWhenRecovery = true;

	/**
	 * 确定他是否要在断开连接的时候关闭Wlan
	 */
	public static boolean closeWifiAfterDisconnect = true;
	/** 
	 * 如果连续广告检测超过这个时间，就会触发noAdDetectedWarning
	 */
	public static long NO_AD_DETECTED_WARNING_TIME = 5 * 60 * 1000;
	/** 
	 * 确定ChinaNet热点存在需要连续扫描到多少次
	 */
	public static int CONTINUOUS_TIMES_FOR_CHINANET_FOUND_DETECT = 3;

	/** WIFI打开状态改变Receiver */
	DkfNetworkConditionReceiver dkfNetworkConditionReceiver;

	/** ChinaNet认证Receiver */
	PortalNetworkConditionReceiver portalStateChangeReceiver;

	/** 扫描WIFI热点results Receiver */
	private WifiReceiver scanWifiReceiver;

	/** 白名单服务器WIFI连接结果Receiver */
	WhiteServerNetworkConditionReceiver whiteServerNetworkConditionReceiver;

	/**
	 * The single instance doubles as the hand-off monitor: every state change meant for the
	 * DaemonThread is made inside synchronized(instance) followed by instance.notify(), and the
	 * daemon waits on the same object between passes. The public synchronized methods lock this
	 * same object, because instance is this.
	 */
	static ChinaNetWifi instance = new ChinaNetWifi();
	
	/**
	 * Only one daemon runs at a time; startDaemonThread creates a new one only when this is null
	 * or the old thread has ended.
	 */
	private DaemonThread daemonThread;

	/** 状态缓存，用于SDK所有线程访问 */
	StateCache cache;

	/**
	 * Set by onResume. Several paths (connect, openCardProcessAfterWifiCheck, daemon timeouts)
	 * call it without a null check.
	 */
	IChinaNetWifiCallback wifiCallback;
	
	/** 短信验证码获取接口 */
	ISmsValidationCodeCallback smsValidationCodeCallback;
	/** 注册接口 */
	IMemberRegisterCallback memberRegisterCallback;
	/** 订购套餐接口 */
	IMemberOrderPackageCallback memberOrderPackageCallback;

	/**
	 * Non-null while a white-list URL request is in flight; a second dkf_updateURL call during
	 * that time is refused.
	 */
	IUpdateURLCallback updateURLCallback;
	
	/**
	 * Receives the no-ad warning from handleAd; may be null.
	 */
	private IAdStatusCallback adStatusCallback;
	/** 广告关联View */
	AdView adView;
	/**
	 * Set by onPause and cleared by onResume. While it is true, the daemon skips most states and
	 * normally waits two hours between passes.
	 */
	boolean isActivityPaused;
	/**
	 * Last time the ad view was seen on screen. loginPortal sets it on success so the ad watchdog
	 * in handleAd measures from the moment of connection.
	 */
	private long lastValidAdShowTime;
	/**
	 * Lets regularPingCheck ping at most once per 60 seconds.
	 */
	private long lastPingTime;

	/** 最近展示过的广告 */
	AdInfo recentAdInfo;

	/**
	 * Set by the daemon in state 7 for card type 2 so that a paused daemon still wakes every
	 * waitInterval to count heartbeats; cleared at the start of each pass and after a disconnect.
	 */
	boolean isHeartbeat;
	
	/**
	 * Sum of the waits between state-7 passes. A heartbeat is due when it reaches heartbeatF
	 * minutes; for example, with 5000 ms waits and heartbeatF 1, the sum reaches 60000 on the 12th
	 * pass.
	 */
	int countWaitInterval;
	
	/**
	 * When true, disconnect results are not reported to wifiCallback; handleAd, heartBeat and the
	 * daemon set it through disconnect(secret, true).
	 */
	boolean isDisconnectSecretly;

	boolean isFirstSmsValidation;
	boolean isFirstMemberRegister;
	boolean isFirstMemberOrder;
	/**
	 * Remembers whether the last card was opened by the white route, so that loginPortal reopens
	 * it the same way.
	 */
	boolean isOpenAccountWhite;
	/**
	 * Mobile data status recorded when the daemon starts. It is restored after a successful login
	 * and when the daemon ends, and it is passed to the service on a remote disconnect.
	 */
	boolean isMobileDataEnabled;

	/**
	 * Time of the last accepted connect or reConnectByGprs call, used to drop calls that come
	 * within 2 seconds.
	 */
	private long lastConnectTime;

	/**
	 * Latest context from onResume; receivers are registered on it and the Wi-Fi and location
	 * helpers read it.
	 */
	Context context;

	/**
	 * Optional; log() does nothing while it is null.
	 */
	private ILogger logger;
	
	/**
	 * State saved by disconnect before it switches to 8. Failed disconnects restore it, and a
	 * value of 7 lets sendDisconnectRequest clear the card even if portal logout failed.
	 */
	int stateBeforeDisconnecting;
	
	/**
	 * Non-null while location updates are registered; this keeps startLocationService from
	 * registering twice.
	 */
	private DkfLocationListener locationListener;

	/**
	 * Private so that the static instance is the only object and the only monitor.
	 */
	private ChinaNetWifi() {
	}

	/**
	 * Setting the expire time to 0 makes expireTime - now negative, so connect and WifiReceiver no
	 * longer treat the old card as usable and take the open-card path.
	 */
	final void cleanupOldCard() {
		log("cleanup");
		cache.setAccountCardCode(null);
		cache.setAccountCardPasswd(null);
		cache.setExpireTime(0);
	}

	/**
	 * 获取单例<br><br>
	 * 功能描述：<B>获取该类的实例</B><br>
	 */
	public static final ChinaNetWifi getInstance() {
		return instance;
	}

	/**
	 * Called by the daemon on each state-7 pass in the foreground. It has two jobs: for open-card
	 * type 1 it runs a visibility watchdog on the ad view; then, at most every 15 seconds, it
	 * reports the previous ad and fetches a new one.
	 */
	final void handleAd() {
		// 广告长时间未展示时先警告，再断开
		if (cache.getOpenCardType() == 1) {
			final long current = System.currentTimeMillis();
			if (!isActivityPaused && adView != null && adView.hasWindowFocus() && adView.getVisibility() == View.VISIBLE && adView.isShown()) {
				lastValidAdShowTime = current;
			} else if (current - lastValidAdShowTime > NO_AD_DETECTED_WARNING_TIME + 60 * 1000) {
				disconnect(cache.getClientSecret(), true);
			} else if (current - lastValidAdShowTime > NO_AD_DETECTED_WARNING_TIME) {
				final IAdStatusCallback statusCallback = adStatusCallback;
				if (statusCallback != null) {
					statusCallback.noAdDetectedWarning();
				}
			}
		}

		// 重发一条之前回执失败的广告
		AdCacheManager.getInstance().resendOneFailedAdInfo(context);
		final long current = System.currentTimeMillis();
		// The fetch time is stored only when an ad view exists, so without a view paybackAd is
		// tried on every pass after 15 seconds, with nothing to send after the first time.
		if (current - cache.getLastFetchingAdTime() >= 15 * 1000) {
			paybackAd();
			final AdView currentAdView = adView;
			if (currentAdView != null) {
				cache.setLastFetchingAdTime(current);
				final AdView.AdDisplayMode displayMode = currentAdView.getDisplayMode();
				String height;
				String width;
				// Banner views ask for 320x50 and every other mode asks for 300x250; the values go
				// to the request as width then height strings.
				if (displayMode == AdView.AdDisplayMode.Banner) {
					height = "50";
					width = "320";
				} else {
					height = "250";
					width = "300";
				}
				final DKFAdOrderRequest request = new DKFAdOrderRequest(cache, currentAdView.getSpaceId(), width, height);
				log("fetch ad");
				NetworkTask.execute(context, request, new INetworkTaskCallback() {

					@Override
					public void taskFinished(HttpRequest task, HttpResponse response) {
						if (response.getStatus() == 200) {
							DKFResponse dkfResponse = new DKFResponse(response.getResponseString(), cache);
							if (dkfResponse.isSuccess()) {
								final AdInfo adInfo = new AdInfo(dkfResponse.getAdCode(), dkfResponse.getAdUrl(), dkfResponse.getClickUrl());
								final AdView localAdView = adView;
								// The request runs asynchronously, so the view may have been
								// replaced or switched mode meanwhile; the ad is applied only if
								// the current view still has the mode it was requested for.
								if (localAdView != null && localAdView.getDisplayMode() == displayMode) {
									AdUtils.download(context, adInfo.getAdUrl());
									localAdView.setCurrentAdInfo(adInfo);
									adInfo.setSpaceId(localAdView.getSpaceId());
									recentAdInfo = adInfo;
									// A snapshot is taken only when the ad file already exists
									// locally after the download call.
									if (AdUtils.fileExist(context, adInfo.getAdUrl())) {
										AdCacheManager.getInstance().snapshot(context, adInfo);
									}
									log("fetch ad success");
								} else {
									log("fetch ad success, but adView changed, ignore it");
								}
							} else {
								log("fetch ad fail");
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 确定时间段内是否从来没有扫描到过ChinaNet<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 * 
	 * @param timeIntervalAgo
	 *            要测试的时间跨度<br>
	 * @return true/false
	 */
	private boolean haveNoChinaNetRecently(long timeIntervalAgo) {
		// True when the last ChinaNet scan result is older than the given number of milliseconds;
		// the open-card paths use 7500.
		return System.currentTimeMillis() - cache.getLatestChinaNetWifiResultTime() > timeIntervalAgo;
	}

	// 发送心跳，服务器返回0015时静默断开
	final void heartBeat() {
		DKFAccountHeartBeatRequest request = new DKFAccountHeartBeatRequest(cache);
		NetworkTask.execute(context, request, new INetworkTaskCallback() {

			@Override
			public void taskFinished(HttpRequest task, HttpResponse response) {
				DKFResponse dkfResponse = new DKFResponse(response.getResponseString(), cache);
				if (dkfResponse.isSuccess() && dkfResponse.getStatusCode().equals("0015")) {
					disconnect(cache.getClientSecret(), true);
				}
			}
		});
	}

	final boolean isDkfNetworkConditionReady() {
		// True once Wi-Fi is off and mobile data is on; DkfNetworkConditionReceiver waits for this
		// before moving to the open-card state.
		return !HandsetUtil.isWifiEnabled(context) && GprsUtil.getMobileDataStatus(context);
	}

	/**
	 * The ping uses a 3-second timeout; the daemon's idle state uses this to avoid scanning when
	 * some Wi-Fi already reaches the ping URL.
	 */
	final boolean isOnlineUsingWifiAlready() {
		// 检查wifi是否连接上，以及是否可ping通外网，以确定是否已处于连接上网络状态
		return HandsetUtil.isWiFiConnected(context) && PingUtil.isReachable(cache.getPingNetUrl(), 3000);
	}

	final boolean isWhiteNameServerReachable() {
		return false;
	}

	final void log(String message) {
		if (logger != null) {
			logger.log(message);
		}
	}

	/**
	 * Runs on the daemon thread from state 5 and from regularPingCheck. It first checks the card:
	 * type 2 compares accountValidTime, parsed as "yyyy-MM-dd kk:mm:ss" where kk is the hour from
	 * 1 to 24, and every other type compares expireTime. An expired card goes back through
	 * prepareStartOpenCard, and this method returns.
	 */
	final void loginPortal() {
		// 卡类型为2时按有效期判断是否过期
		if (cache.getCardType() == 2) {
			try {
				final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				final String dateStr = cache.getAccountValidTime();
				final Date now = format.parse(dateStr);
				if (System.currentTimeMillis() >= now.getTime()) {
					// 已过有效期，需重新开卡
					prepareStartOpenCard();
					return;
				}

			} catch (Exception e) {
				cache.setAccountValidTime(null);
				e.printStackTrace();
			}

		} else {

			if (System.currentTimeMillis() >= cache.getExpireTime()) {
				// 卡已超时，需重新开卡
				prepareStartOpenCard();
				return;
			}
		}

		// State 6 marks a login in progress; the daemon gives up on it 45 seconds after
		// loginPortalStartTime.
		cache.setState(6);

		int loginResult = 0;
		try {
			numLogin++;
			loginResult = PortalWebCaller.getInstance().loginPortal(
					context,
					cache.getAccessNetUrl(),
					wifiCallback,
					cache.getAccountCardCode(),
					cache.getAccountCardPasswd(),
					cache.getPingNetUrl());
			log("loginResult=" + loginResult + ", wifiIp=" + HandsetUtil.getWifiIpAddress(context));
			// For result 3, networks are disabled only below API level 18. The flow then returns
			// to state 0, and the app is told only when auto-reconnect is off.
			if (loginResult == 3) {
				if (Build.VERSION.SDK_INT < 18) {
					HandsetUtil.disableChinaNetWifi(context);
				}
				if (!isAutoConnectWhenRecovery) {
					wifiCallback.onConnectError(4);
				}
				numLogin = 0;
				cache.setState(0);
				return;
			}
			// For result 4, all Wi-Fi configurations are removed and Wi-Fi is turned off, and the
			// daemon's next wait is 60 seconds.
			if (loginResult == 4) {
				HandsetUtil.removeAllWifiConfiguration(context);
				HandsetUtil.closeWifi(context);
				waitInterval = 60 * 1000;
				if (!isAutoConnectWhenRecovery) {
					wifiCallback.onConnectError(4);
				}
				numLogin = 0;
				cache.setState(0);
				return;
			}

			log("loginCode=" + PortalWebCaller.getInstance().getLoginCode() + ", numLogin=" + numLogin);
			// Login code "100" without success: on the first attempt the old card is dropped and a
			// new one is opened by the same route; on a later attempt the cache is reset and error
			// 19 is reported. If no callback is set, the code falls through to the general failure
			// branch below.
			if (PortalWebCaller.getInstance().getLoginCode().equals("100")) {
				if (loginResult != 1 && loginResult != 2) {
					cleanupOldCard();

					// 第一次登录失败时重新开卡
					if (numLogin == 1) {
						log("openAccount,isOpenAccountWhite=" + isOpenAccountWhite + ", isOpenAccountWhite=" + isOpenAccountWhite);
						cache.setUsingWhite(isOpenAccountWhite);
						openAccount(isOpenAccountWhite);
						return;
					} else {
						numLogin = 0;
						cache.reset();
						waitInterval = 5 * 1000;
						if (wifiCallback != null) {
							wifiCallback.onConnectError(19);
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			log(e.toString());
		}

		waitInterval = 5 * 1000;
		// Results 1 and 2 both count as success: mobile data goes back to its recorded status,
		// state 7 is set, the service is started, the app is told, and the server is notified.
		if (loginResult == 1 || loginResult == 2) {
			if (isMobileDataEnabled != GprsUtil.getMobileDataStatus(context)) {
				// 恢复原本的移动数据状态
				GprsUtil.setMobileDataEnabled(context, isMobileDataEnabled);
			}
			//上网成功
			this.lastValidAdShowTime = System.currentTimeMillis();
			cache.setState(7);

			startWifiConnectService();

			if (wifiCallback != null) {
				wifiCallback.onConnectSuccess();
			}

			cache.setWifiIPAddress(HandsetUtil.getWifiIpAddress(context));
		
			//向服务器发送上网成功通知
			notifyDkfLoginSuccess(true);
		
		} else {

			// Any other result resets the cache and reports error 50.
			cache.reset();

			if (wifiCallback != null) {
				wifiCallback.onConnectError(50);
			}
		}

		
	}

	// 会员注册
	final void memberRegister(boolean isFromWhite) {
		DKFAccountRegisterRequest request = new DKFAccountRegisterRequest(cache);

		NetworkTask.execute(context, request, new INetworkTaskCallback() {

			@Override
			public void taskFinished(HttpRequest task, HttpResponse response) {
				final IMemberRegisterCallback callback = memberRegisterCallback;
				if (response.getStatus() != 200) {
					isFirstMemberRegister = false;
					memberRegisterCallback = null;
					if (callback != null) {
						callback.onFail("注册失败，请检查您的网络连接状态");
					}
				} else {
					memberRegisterCallback = null;
					if (response.getStatus() == 200) {
						DKFResponse dkfResponse = new DKFResponse(response.getResponseString(), cache);
						if (dkfResponse.isSuccess()) {
							if (callback != null) {
								callback.onSuccess();
							}
						} else if ("0006".equals(dkfResponse.getStatusCode())) {
							if (callback != null) {
								callback.onRegisterAlready();
							}
						} else {
							if (callback != null) {
								callback.onFail(dkfResponse.getStatusMessage());
							}
						}
					}
				}

			}
		});
	}

	/**
	 * Reports status 1 to the server. On a non-200 reply or failed parse, it sleeps 5 seconds on
	 * the callback's thread and tries once more with isRetry false, which stops further retries.
	 */
	final void notifyDkfLoginSuccess(final boolean isRetry) {
		// 向服务器发送登录成功的消息，失败时重试一次
		DKFAccountStatusRequest request = new DKFAccountStatusRequest(cache, 1, "");

		NetworkTask.execute(context, request, new INetworkTaskCallback() {

			@Override
			public void taskFinished(final HttpRequest task, final HttpResponse response) {
				if ((response.getStatus() != 200
						|| !new DKFResponse(response.getResponseString(), cache).isSuccess())) {
					if (isRetry) {
						try {
							Thread.sleep(5 * 1000);
						} catch (final InterruptedException e) {
							e.printStackTrace();
						}
						notifyDkfLoginSuccess(false);
					}
				}
			}
		});
	}

	// 开卡，从而获取卡号，密码
	final void openAccount(final boolean isFromWhite) {
		log("openAccount,isFromWhite=" + isFromWhite + ",CardCode=" + cache.getCardCode());
		DKFAccountOpenRequest request = new DKFAccountOpenRequest(cache);
		NetworkTask.execute(context, request, new INetworkTaskCallback() {

			@Override
			public void taskFinished(HttpRequest task, HttpResponse response) {
				final IChinaNetWifiCallback callback = wifiCallback;
				if (response.getStatus() == 200) {
					DKFResponse dkfResponse = new DKFResponse(response.getResponseString(), cache);
					if (dkfResponse.isSuccess()) {
						Log.d("DKF", dkfResponse.toString());
						cache.setCardCode(dkfResponse.getCardCode());
						cache.setAccountCardCode(dkfResponse.getAccountCardCode());
						cache.setAccountCardPasswd(dkfResponse.getAccountCardPwd());
						cache.setCardType(dkfResponse.getCardType());
						cache.setAccountTime(dkfResponse.getAccountTime());

						cache.setCardOrderId(dkfResponse.getCardOrderId());
						cache.setWkProcessId(dkfResponse.getWkProcessId());
						cache.setAppId(dkfResponse.getAppId());
						cache.setHeartbeatF(dkfResponse.getHeartbeatF());
						// 卡类型为2时保存有效期
						if (dkfResponse.getCardType() == 2) {
							cache.setAccountValidTime(dkfResponse.getAccountValidTime());
						}
						log("openAccount  success");
						cache.setExpireTime(System.currentTimeMillis() + (dkfResponse.getAccountTime() * 60 * 1000));
						if (callback != null) {
							callback.onConnectProgress(30, "开卡成功");
						}
						//开卡成功后准备登录
						log("prepareLoginPortal");
						prepareLoginPortal();				
					} else {
						log("openAccount  false");
						// Status "0016" clears a stored term code. Every failure parks the flow in
						// state 0 with a 60-second wait and reports the error mapped by
						// Utils.getErrorCode.
						if (dkfResponse.getStatusCode().equals("0016") && !Utils.isEmpty(cache.getTermCode())) {
							cache.setTermCode(null);
						}

						//开卡失败后暂停
						waitInterval = 60000;
						cache.setState(0);
						log(Utils.getErrorCode(dkfResponse.getStatusCode()) + "");
						if (callback != null) {
							callback.onConnectError(Utils.getErrorCode(dkfResponse.getStatusCode()));
						}
					}
				} else if (response.getStatus() == 1001) {

					cache.setState(0);
					if (callback != null) {
						callback.onConnectError(14);
					}
				} else if (isFromWhite) {
					cache.setState(0);
					if (callback != null) {
						callback.onOpenCardFailByWhite(33);
					}
				} else {

					cache.setState(0);
					if (callback != null) {
						callback.onConnectError(1);
					}
				}
			}
		});
	}

	/**
	 * If ChinaNet is not connected and was not seen in the last 7.5 seconds, Wi-Fi is turned on
	 * and state 2 makes the daemon scan for up to 20 seconds. If it was seen recently, the cached
	 * scan result decides: no result gives error 6, a level below -85 dBm gives error 4, and any
	 * other level opens a card at once.
	 */
	final void openCardProcessAfterWifiCheck() {
		// 开卡过程，如果当前页面未连上中国网，根据中国网热点扫描信号强度进行连接
		if (!HandsetUtil.isConnectedChinaNet(context)) {
			// 7.5秒之内扫描到过中国网热点的话，认为仍然在附近，否则需通过WiFi扫描一下加以核实
			if (haveNoChinaNetRecently(7500)) {
				if (!HandsetUtil.isWifiEnabled(context)) {
					HandsetUtil.openWifi(context);
				}
				wifiCallback.onConnectProgress(10, "扫描ChinaNet热点");
				cache.setState(2);
				cache.setConnectStartTime(System.currentTimeMillis());
				
				synchronized (instance) {
					instance.notify();
				}
			} else {
				ScanResult result = cache.getLatestChinaNetWifiResult();
				if (result == null) {
					wifiCallback.onConnectError(6);
				} else if (result.level < -85) {// WiFi信号太弱
					wifiCallback.onConnectError(4);
				} else {
					// 开卡
					startOpenCard();
				}
			}
		} else {
			// 开卡
			startOpenCard();
		}
	}

	/**
	 * When SMS validation is switched off, every caller passes.
	 */
	private boolean passSmsValidation() {
		return isSmsValidationNeeded ? cache.isSmsValidated() : true;
	}

	//将广告效果返回给服务器
	private void paybackAd() {
		final AdInfo adInfo = recentAdInfo;
		if (adInfo != null) {
			final DKFAdPaybackRequest request = new DKFAdPaybackRequest(cache, adInfo.getSpaceId(), adInfo.getDisplayTime(), adInfo.getAdCode(), adInfo.isClicked());
			log("payback adCode=" + adInfo.getAdCode() + ",isClicked=" + adInfo.isClicked() + ",time=" + adInfo.getDisplayTime());
			NetworkTask.execute(context, request, new INetworkTaskCallback() {

				@Override
				public void taskFinished(HttpRequest task, HttpResponse response) {
					if (response.getStatus() == 200) {
						log("payback success");
					} else {
						AdCacheManager.getInstance().putFailedAdInfo(adInfo);
						log("payback fail");
					}
				}
			});
		}
		recentAdInfo = null;
	}

	/**
	 * The start time is stored before the state so that the daemon's 20-second connect window in
	 * state 5 is measured from this call.
	 */
	final void prepareLoginPortal() {
		synchronized (instance) {
			cache.setLoginPortalStartTime(System.currentTimeMillis());
			cache.setState(5);
			instance.notify();
		}
	}

	/**
	 * Same decision as openCardProcessAfterWifiCheck; loginPortal uses it when the stored card has
	 * expired.
	 */
	private void prepareStartOpenCard() {
		if (!HandsetUtil.isConnectedChinaNet(context)) {
			// 7.5秒之内扫描到过中国网热点的话，认为仍然在附近，否则需通过WiFi扫描一下加以核实
			if (haveNoChinaNetRecently(7500)) {
				if (!HandsetUtil.isWifiEnabled(context)) {
					HandsetUtil.openWifi(context);
				}
				wifiCallback.onConnectProgress(10, "扫描ChinaNet热点");
				cache.setState(2);
				cache.setConnectStartTime(System.currentTimeMillis());
				synchronized (instance) {
					instance.notify();
				}
			} else {
				ScanResult result = cache.getLatestChinaNetWifiResult();
				if (result == null) {
					wifiCallback.onConnectError(6);
				} else if (result.level < -85) {// WiFi信号太弱
					wifiCallback.onConnectError(4);
				} else {
					startOpenCard();
				}
			}
		} else {
			startOpenCard();
		}
	}

	/**
	 * Returns false only when it has started a recovery, meaning the ping failed while still on
	 * ChinaNet; the daemon then ends that state-7 pass. lastPingTime is updated before the ping,
	 * so a failed ping off ChinaNet is not retried for another 60 seconds.
	 */
	final boolean regularPingCheck() {
		final long current = System.currentTimeMillis();
		// 60秒定期PING check
		if (current - lastPingTime > 60 * 1000) {
			lastPingTime = current;
			if (!PingUtil.isReachable(cache.getPingNetUrl(), 3000)) {// 如果Ping失败
				// 且仍连接着中国网
				if (HandsetUtil.isConnectedChinaNet(context)) {
					log("regular ping failed, the card might be out of date!");
					if (!isAutoConnectWhenRecovery) {
						wifiCallback.onDiscontinuity(34);
					} else {
						loginPortal();
					}
					return false;// 跳出
				}
			}
		}
		return true;
	}

	/**
	 * WifiReceiver is registered on every call and unregisters itself after the first scan result,
	 * so each registration handles one scan.
	 */
	final void scanWifi() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			if (scanWifiReceiver == null) {
				scanWifiReceiver = new WifiReceiver(this);
			}
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			context.registerReceiver(scanWifiReceiver, intentFilter);

			wifiManager.startScan();
		}
	}

	/**
	 * Sent by the daemon in state 8 after a successful ping. On success or status "0018", portal
	 * logout is tried up to 3 times. The card is cleared and state 9 set if logout worked or the
	 * previous state was 7; otherwise the previous state comes back. In both cases, networks are
	 * disabled, Wi-Fi is optionally closed and success is reported.
	 */
	final void sendDisconnectRequest() {
		DKFAccountStatusRequest request = new DKFAccountStatusRequest(cache, 2, "");
		NetworkTask.execute(context, request, new INetworkTaskCallback() {

			@Override
			public void taskFinished(HttpRequest task, HttpResponse response) {
				if (response.getStatus() == 200) {
					DKFResponse dkfResponse = new DKFResponse(response.getResponseString(), cache);
					if (dkfResponse.isSuccess() || "0018".equals(dkfResponse.getStatusCode())) {
						boolean logoutSuccess = false;
						int index = 0;
						//logout
						while (index < 3 && !logoutSuccess) {
							logoutSuccess = PortalWebCaller.getInstance().logoutPortal(cache.getAccountCardCode(), cache.getAccountCardPasswd());
							index++;
						}

						if (logoutSuccess || 7 == stateBeforeDisconnecting) {
							cleanupOldCard();
							cache.setState(9);
						} else {
							cache.setState(stateBeforeDisconnecting);
						}
						isHeartbeat = false;
			
						HandsetUtil.disableChinaNetWifi(context);
						// 断开时最后释放WiFi
						if (closeWifiAfterDisconnect) {
							HandsetUtil.closeWifi(context);
						}

						if (wifiCallback != null && !isDisconnectSecretly) {
							wifiCallback.onDisconnectSuccess();
						}
					} else {
						cache.setState(stateBeforeDisconnecting);
						if (wifiCallback != null && !isDisconnectSecretly) {
							wifiCallback.onDisconnectError("断开连接失败！");
						}
					}
				} else {
					cache.setState(stateBeforeDisconnecting);
					if (wifiCallback != null && !isDisconnectSecretly) {
						wifiCallback.onDisconnectError("断开连接失败！");
					}
				}
			}
		});
	}

	/**
	 * On the white route a failed request also closes Wi-Fi. The callback field is cleared before
	 * the callback runs, and status "0008" maps to orderedAlready.
	 */
	final void sendOrder(final boolean isFromWhite) {
		DKFOrderPackageRequest request = new DKFOrderPackageRequest(cache);

		NetworkTask.execute(context, request, new INetworkTaskCallback() {

			@Override
			public void taskFinished(HttpRequest task, HttpResponse response) {
				if (isFromWhite && response.getStatus() != 200) {
					HandsetUtil.closeWifi(context);
				}
				final IMemberOrderPackageCallback h = memberOrderPackageCallback;
				if (response.getStatus() != 200) {
					isFirstMemberOrder = false;
					memberOrderPackageCallback = null;
					if (h != null) {
						h.onFail("订购失败，请检查您的网络连接状态");
					}
				} else {
					memberOrderPackageCallback = null;
					if (response.getStatus() == 200) {
						DKFResponse dkfResponse = new DKFResponse(response.getResponseString(), cache);
						if (dkfResponse.isSuccess()) {
							if (h != null) {
								h.onSuccess();
							}
						} else if ("0008".equals(dkfResponse.getStatusCode())) {
							if (h != null) {
								h.orderedAlready();
							}
						} else {
							if (h != null) {
								h.onFail(dkfResponse.getStatusMessage());
							}
						}
					}
				}
			}
		});
	}

	/**
	 * A successful reply carries the SMS code in its card-code field. The literal "ERROR" marks
	 * the user as validated at once through onSucceeded; any other value is stored for validateSms
	 * to compare.
	 */
	final void sendSmsRequest(final boolean isFromWhite) {
		DKFAccountSMSRequest request = new DKFAccountSMSRequest(cache);

		NetworkTask.execute(context, request, new INetworkTaskCallback() {

			@Override
			public void taskFinished(HttpRequest task, HttpResponse response) {
				if (isFromWhite && response.getStatus() != 200) {
					HandsetUtil.closeWifi(context);
				}
				final ISmsValidationCodeCallback callback = smsValidationCodeCallback;
				if (response.getStatus() != 200) {
					smsValidationCodeCallback = null;
					if (callback != null) {
						callback.onFail("获取手机验证码失败，请检查您的网络连接状态");
					}
				} else {
					smsValidationCodeCallback = null;
					if (response.getStatus() == 200) {
						DKFResponse dkfResponse = new DKFResponse(response.getResponseString(), cache);
						if (dkfResponse.isSuccess()) {
							String code = dkfResponse.getCardCode();
							if (code != null && code.equals("ERROR")) {
								cache.setSmsValidated(true);
								callback.onSucceeded();
							} else {
								cache.setSmsValidationCode(code);
								if (callback != null) {
									callback.onSuccess();
								}
							}
						} else {
							if (callback != null) {
								callback.onFail(dkfResponse.getStatusMessage());
							}
						}
					} else if (callback != null) {
						callback.onFail("网络异常");
					}
				}
			}
		});
	}

	/**
	 * Safe to call repeatedly; a live daemon is kept.
	 */
	private void startDaemonThread() {
		if (daemonThread == null || !daemonThread.isAlive()) {
			daemonThread = new DaemonThread(this);
			daemonThread.start();
		}
	}

	/**
	 * Called on every foreground state-7 pass but registers only once: network-provider updates
	 * every 120 seconds or 200 metres, written into the cache by the listener until onPause
	 * removes it.
	 */
	final void startLocationService() {
		if (locationListener == null) {
			synchronized (instance) {
				DkfLocationListener l = new DkfLocationListener(cache);
				l.logger = logger;
				LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 120000L, 200, l);
				locationListener = l;
			}
		}
	}

	/**
	 * With white-list use enabled and a ping URL stored, state 10 makes the daemon wait up to 20
	 * seconds from the check start time for ChinaNet and take the white route. Otherwise state 3
	 * starts the mobile-data route.
	 */
	final void startOpenCard() {
		cache.setConnectStartTime(System.currentTimeMillis());
		if (wifiCallback != null) {
			wifiCallback.onConnectProgress(20, "检测到ChinaNet热点，准备开卡");
		}

		String pingWhite = cache.getPingWhiteUrl();
		if (isUsingWhite && pingWhite != null && pingWhite.length() > 0) { // 判断是否通过白名单开卡
			synchronized (instance) {// 给与DaemonThread进行check white name
												// server是否reachable判断
				cache.setCheckWhiteNameStartTime(System.currentTimeMillis());
				cache.setState(10);
				instance.notify();
			}
		} else {

			cache.setState(3);
			synchronized (instance) {
				instance.notify();
			}
		}
	}

	/**
	 * Only an Activity context starts the service; it receives the client secret and the
	 * close-Wi-Fi flag together with the connect flag.
	 */
	private void startWifiConnectService() {
		if (context instanceof Activity) {
			Activity act = (Activity) context;
			Intent intent = new Intent(act, WifiConnectService.class);
			intent.putExtra("flag", WifiConnectService.FLAG_CONNECT);
			if (cache != null) {
				intent.putExtra("clientPwd", cache.getClientSecret());
				intent.putExtra("closeWifiAfterDisconnect", closeWifiAfterDisconnect);
			}
			act.startService(intent);
		}
	}

	private void stopLocationService() {
		if (locationListener != null) {
			synchronized (instance) {
				LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				locationManager.removeUpdates(locationListener);
				locationListener = null;
			}
		}
	}

	/**
	 * 错误码digital转文本<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 * 
	 * @param errorCode
	 *            错误码<br>
	 * @return 错误描述文本
	 */
	public String codeMessage(int errorCode) {
		log(Utils.codeMessage(errorCode));
		return Utils.codeMessage(errorCode);
	}

	/**
	 * 连接ChinaNet网络<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 * 
	 * @param openCardType
	 *            开卡类型<br>
	 * @param clientSecret
	 *            验证码<br>
	 * @param memberId
	 *            用户Id<br>
	 */
	public synchronized void connect(final int openCardType, final String clientSecret, final String memberId) {
		connect(openCardType, clientSecret, memberId, null);
	}

	/**
	 * 连接ChinaNet网络<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 * 
	 * @param openCardType
	 *            开卡类型<br>
	 * @param clientSecret
	 *            验证码<br>
	 * @param memberId
	 *            用户Id<br>
	 * @param phoneNumber
	 *            短信<br>
	 */
	public synchronized void connect(final int openCardType, final String clientSecret, final String memberId, String phoneNumber) {
		if (!passSmsValidation()) {
			wifiCallback.onConnectError(18);
			return;
		}
		final long now = System.currentTimeMillis();
		// The "> 0" part lets a call through when the clock reads earlier than the last call.
		if (now - lastConnectTime < 2000 && now - lastConnectTime > 0) {
			// 上次connect和这次动作时间间隔小于2秒，不给过
			return;
		}
		lastConnectTime = now;
		log("connect start ...");

		if (HandsetUtil.isAirplaneMode(context)) {
			wifiCallback.onConnectError(17);
			return;
		}
		cache.setOpenCardType(openCardType);
		cache.setClientSecret(clientSecret);
		if (phoneNumber != null && !phoneNumber.equals("")) {
			cache.setPhoneNumber(phoneNumber);
		}

		if (memberId != null && !memberId.equals("")) {
			final String localMemberId = cache.getOpenCardMemberId();
			if (localMemberId != null && !localMemberId.equals(memberId)) {
				cleanupOldCard();
			}
			cache.setOpenCardMemberId(memberId);
		}

		final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		final Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			cache.setLatitude(location.getLatitude());
			cache.setLongitude(location.getLongitude());
		}
		startDaemonThread();
		final int state = cache.getState();
		final long remainTime = cache.getExpireTime() - now;
		log("in connect(), state=" + state + ", remainTime=" + remainTime);
		// remainTime is expireTime - now. Idle states with more than 5 minutes left log in
		// directly. State 7 with more than 5 minutes left reports success, and with 0 to 5 minutes
		// left forces a non-white reopen through state 4. State 8 gives error 15, and any other
		// state gives 5. For example, state 0 with 180000 ms left breaks out to the open-card
		// path.
		switch (state) {
		case -1:
		case 0:
		case 9:
			if (remainTime > 1000 * 60 * 5) {
				prepareLoginPortal();
				return;
			}
			break;
		case 7:
			if (remainTime > 1000 * 60 * 5) {
				wifiCallback.onConnectSuccess();
				return;
			} else if (remainTime > 0) {
				cache.setUsingWhite(false);
				synchronized (instance) {
					cache.setState(4);
					instance.notify();
				}
				return;
			}
			break;
		case 8:
			wifiCallback.onConnectError(15);
			return;
		default:
			wifiCallback.onConnectError(5);
			return;
		}

		// With Wi-Fi already connected, state 1 makes the daemon first ping to see whether that
		// network is already online.
		if (HandsetUtil.isWiFiConnected(context)) {
			synchronized (instance) {
				cache.setState(1);
				instance.notify();
			}
		} else {
			openCardProcessAfterWifiCheck();
		}
	}

	/**
	 * 清理缓存和缓存文件<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 */
	public synchronized void destroy() {
		AdCacheManager.getInstance().save(context);
		paybackAd();
		if (daemonThread != null) {
			// 恢复WiFi初始状态
			final Boolean state = cache.isWifiInitial();
			if (state != null) {
				if (state.booleanValue()) {
					HandsetUtil.openWifi(context);
				} else {
					HandsetUtil.closeWifi(context);
				}
			}
			daemonThread.setRunning(false);
			synchronized (instance) {
				instance.notifyAll();
			}
		}
	}

	/**
	 * 断开用户连接<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 * 
	 * @param clientSecret
	 *            密钥<br>
	 */
	public synchronized void disconnect(String clientSecret) {
		disconnect(clientSecret, false);
	}

	/**
	 * 断开用户连接<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 * 
	 * @param clientSecret
	 *            密钥<br>
	 * @param isDisconnectSecretly
	 *            是否静默断开
	 */
	public synchronized void disconnect(String clientSecret, boolean isDisconnectSecretly) {
		if (!HandsetUtil.isConnectedChinaNet(context)) {
			if (wifiCallback != null && !isDisconnectSecretly) {
				wifiCallback.onDisconnectError("只有在连接状态才可以断开！");
			}
			return;
		}

		final int state = cache.getState();
		if (state == 8) {
			return;
		}

		synchronized (instance) {

			this.isDisconnectSecretly = isDisconnectSecretly;

			this.stateBeforeDisconnecting = cache.getState();
			cache.setState(8);
			cache.setClientSecret(clientSecret);
			instance.notify();
		}
	}

	/**
	 * Hands the disconnect to WifiConnectService instead of the daemon; nothing happens when the
	 * context is not an Activity.
	 */
	public synchronized void disconnectRemotely(String clientSecret) {
		Log.d("DKF", "disconnectRemotely start");
		// 仅在连接着ChinaNet时处理
		if (!HandsetUtil.isConnectedChinaNet(context)) {
			return;
		}
		Log.d("DKF", "is connected to chinanet, go on");
		cache.setClientSecret(clientSecret);
		if (context instanceof Activity) {
			Log.d("DKF", "start wifi connect service with FLAG_DISCONNECT");
			Activity act = (Activity) context;
			Intent intent = new Intent(act, WifiConnectService.class);
			intent.putExtra("flag", WifiConnectService.FLAG_DISCONNECT);
			intent.putExtra("clientPwd", clientSecret);
			intent.putExtra("closeWifiAfterDisconnect", closeWifiAfterDisconnect);
			intent.putExtra("isMobileDataEnabled", isMobileDataEnabled);
			act.startService(intent);
		}
	}

	/**
	 * 订购用户套餐<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 * 
	 * @param memberId
	 *            用户Id<br>
	 * @param clientSecret
	 *            密钥<br>
	 * @param memberOrderPackageCallback
	 *            回调监听
	 */
	public void dkf_memberOrderPackage(String memberId, String clientSecret, IMemberOrderPackageCallback memberOrderPackageCallback) {
		if (!passSmsValidation()) {
			memberOrderPackageCallback.onFail(Utils.codeMessage(18));
			return;
		}
		if (this.cache == null) {
			this.cache = new StateCache();
			cache.init(context);
			cache.setClientSecret(clientSecret);
		}
		cache.setOpenCardMemberId(memberId);
		cache.setClientSecret(clientSecret);
		if (this.memberOrderPackageCallback == null) {
			isFirstMemberOrder = true;
			this.memberOrderPackageCallback = memberOrderPackageCallback;
			cache.setUsingWhite(false);
			sendOrder(false);
		} else {
			memberOrderPackageCallback.onFail("正在请求中，请稍候");
		}
	}

	/**
	 * 注册用户<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 * 
	 * @param memberId
	 *            用户Id<br>
	 * @param phoneNumber
	 *            手机号码<br>
	 * @param clientSecret
	 *            密钥<br>
	 * @param memberRegisterCallback
	 *            回调监听
	 */
	public void dkf_memberRegister(String memberId, String phoneNumber,
			String clientSecret, IMemberRegisterCallback memberRegisterCallback) {
		if (!passSmsValidation()) {
			memberRegisterCallback.onFail(Utils.codeMessage(18));
			return;
		}
		if (this.cache == null) {
			this.cache = new StateCache();
			cache.init(context);
			cache.setClientSecret(clientSecret);
		}
		cache.setOpenCardMemberId(memberId);
		if (cache.getPhoneNumber() == null)
			cache.setPhoneNumber(phoneNumber);
		cache.setClientSecret(clientSecret);
		if (this.memberRegisterCallback == null) {
			isFirstMemberRegister = true;
			this.memberRegisterCallback = memberRegisterCallback;
			cache.setUsingWhite(false);
			memberRegister(false);
		} else {
			memberRegisterCallback.onFail("正在请求中，请稍候");
		}
	}

	/**
	 * 拿到最新的url更新到app<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 * 
	 * @param updateURLCallback
	 *            回调监听
	 */
	public void dkf_updateURL(IUpdateURLCallback updateURLCallback) {
		if (this.updateURLCallback == null) {
			this.updateURLCallback = updateURLCallback;
			DKFAccountWhiteRequest request = new DKFAccountWhiteRequest(cache);
			NetworkTask.execute(context, request, new INetworkTaskCallback() {

				@Override
				public void taskFinished(HttpRequest task, HttpResponse response) {
					final IUpdateURLCallback callback = ChinaNetWifi.this.updateURLCallback;
					ChinaNetWifi.this.updateURLCallback = null;
					if (response.getStatus() == 200) {
						DKFResponse dkfResponse = new DKFResponse(response.getResponseString(), cache);
						String url = dkfResponse.getActivateUrl();
						if (url != null && url.length() > 0) {
							if (callback != null) {
								callback.onSuccess();
							}
						} else {
							if (callback != null) {
								callback.onFail(dkfResponse.getStatusMessage());
							}
						}
					} else if (callback != null) {
						callback.onFail("网络异常");
					}
				}
			});
		} else {
			updateURLCallback.onFail("正在请求中，请稍候");
		}

	}

	/**
	 * 获取用户Id<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 * 
	 * @return 用户Id
	 */
	public String getMemberId() {
		if (cache != null) {
			return cache.getOpenCardMemberId();
		}
		return null;
	}

	/**
	 * 得到手机验证码方法<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 * 
	 * @param phoneNumber
	 *            手机号<br>
	 * @param clientSecret
	 *            密钥<br>
	 * @param smsValidationCodeCallback
	 *            回调方法
	 */
	public void getSmsValidationCode(String phoneNumber, String clientSecret,
			ISmsValidationCodeCallback smsValidationCodeCallback) {
		if (this.cache == null) {
			this.cache = new StateCache();
			cache.init(context);
			cache.setClientSecret(clientSecret);
		}
		cache.setPhoneNumber(phoneNumber);
		cache.setClientSecret(clientSecret);
		if (this.smsValidationCodeCallback == null) {
			isFirstSmsValidation = true;
			this.smsValidationCodeCallback = smsValidationCodeCallback;
			cache.setUsingWhite(false);
			sendSmsRequest(false);
		} else {
			smsValidationCodeCallback.onFail("正在请求中，请稍候");
		}
	}

	/**
	 * activity onPause监听，activity切换到后台<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 * 
	 * @param context
	 *            上下文<br>
	 */
	public void onPause(Context context) {
		isActivityPaused = true;
		AdCacheManager.getInstance().save(context);
		stopLocationService();
	}

	/**
	 * activity onResume监听，activity切换到前台<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 * 
	 * @param context
	 *            上下文<br>
	 * @param wifiCallback
	 *            Wifi回调
	 * @param clientSecret
	 *            密钥
	 */
	public void onResume(Context context, IChinaNetWifiCallback wifiCallback, String clientSecret) {
		onResume(context, wifiCallback, clientSecret, null);
	}

	/**
	 * activity onResume监听，activity切换到前台<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 * 
	 * @param context
	 *            上下文<br>
	 * @param wifiCallback
	 *            Wifi回调
	 * @param clientSecret
	 *            密钥
	 * @param logger
	 *            日志
	 */
	public void onResume(Context context, IChinaNetWifiCallback wifiCallback, String clientSecret, ILogger logger) {
		this.context = context;
		this.wifiCallback = wifiCallback;
		isActivityPaused = false;

		adView = null;

		if (this.cache == null) {
			this.cache = new StateCache();
			cache.init(context);
			cache.setClientSecret(clientSecret);
		}

		// 保证daemon thread获得最新的上下文
		this.cache.setContext(context);

		if (logger != null) {
			this.logger = logger;
			this.cache.setLogger(logger);
			PortalWebCaller.getInstance().setLogger(logger);
			AdCacheManager.getInstance().setLogger(logger);
		}
		AdCacheManager.getInstance().setCache(cache);
		if (wifiCallback.isAutoScanEnabled() && passSmsValidation()) {
			startDaemonThread();
		}
		if (HandsetUtil.isWiFiConnected(context)) {
			AdCacheManager.getInstance().resendOneFailedAdInfo(context);
		}

		// daemonThread可能正处于wait中，唤醒它
		synchronized (instance) {
			instance.notify();
		}
	}

	/**
	 * 连接ChinaNet网络<br><br>
	 * 功能描述：<B>备注：</B> <br>
	 * 
	 * @param clientSecret
	 *            验证码<br>
	 * @param memberId
	 *            用户Id<br>
	 */
	public void reConnectByGprs(final String clientSecret, final String memberId) {
		if (!passSmsValidation()) {
			wifiCallback.onConnectError(18);
			return;
		}

		final long now = System.currentTimeMillis();
		
		if (now - lastConnectTime < 2000 && now - lastConnectTime > 0) {
			// 上次connect和这次动作时间间隔小于2秒，不给过
			return;
		}
		lastConnectTime = now;
		log("connect start ...");

		if (HandsetUtil.isAirplaneMode(context)) {
			wifiCallback.onConnectError(17);
			return;
		}
		log("is not airplane mode, continue");
		cache.setOpenCardType(2);// GPRS流量自动开关接续
		cache.setClientSecret(clientSecret);

		if (memberId != null && !memberId.equals("")) {
			final String localMemberId = cache.getOpenCardMemberId();
			if (localMemberId != null && !localMemberId.equals(memberId)) {
				cleanupOldCard();
			}
			cache.setOpenCardMemberId(memberId);
		}

		final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		final Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			// 使用最后一次记录的Location来作为本次的地址坐标
			cache.setLatitude(location.getLatitude());
			cache.setLongitude(location.getLongitude());
		}
		startDaemonThread();
		final int state = cache.getState();
		final long remainTime = cache.getExpireTime() - now;
		log("in connect(), state=" + state + ", remainTime=" + remainTime);
		switch (state) {
		case -1:
		case 0:
		case 9:
			if (remainTime > 1000 * 60 * 5) {
				// 如果卡未过有效期，直接登录
				Log.d("DKF", "login portal again");
				prepareLoginPortal();
				return;
			}
			break;
		case 7:
			if (remainTime > 1000 * 60 * 5) {
				// 已经处于登录中国网上网状态，直接通知Observer，并返回即可
				wifiCallback.onConnectSuccess();
				return;
			} else if (remainTime > 0) {
				// 剩余时间不足，重新开卡
				cache.setUsingWhite(false);
				synchronized (instance) {
					cache.setState(4);
					instance.notify();
				}
				return;
			}
			break;
		case 8:
			Log.d("DKF", "connect error, state=" + cache.getState());
			wifiCallback.onConnectError(15);
			return;
		default:
			Log.d("DKF", "connect error, state=" + cache.getState());
			wifiCallback.onConnectError(5);
			return;
		}

		if (remainTime > 300 * 1000) {
			Log.d("DKF", "login portal again");
			prepareLoginPortal();
		} else {

			if (HandsetUtil.isWiFiConnected(context)) {
				synchronized (instance) {
					cache.setState(1);
					instance.notify();
				}
			} else {
				openCardProcessAfterWifiCheck();
			}
		}
	}

	/**
	 * 重置用户数据<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 */
	public void reset() {
		if (cache != null) {
			cache.reset();
		}
	}

	/**
	 * 设置广告view<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 * 
	 * @param adView
	 *            广告界面
	 */
	public void setAdView(AdView adView) {
		setAdView(adView, null);
	}

	/**
	 * 设置广告View<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 * 
	 * @param adView
	 *            广告界面<br>
	 * @param adStatusCallback
	 *            回调函数
	 */
	public void setAdView(AdView adView, IAdStatusCallback adStatusCallback) {
		this.adView = adView;
		this.adStatusCallback = adStatusCallback;
	}

	/**
	 * 校验短信验证码<br><br>
	 * 功能描述：<B>说明：</B> <br>
	 * 
	 * @param smsCode
	 *            短信<br>
	 * @return 验证码是否正确<br>
	 */
	public boolean validateSms(String smsCode) {
		boolean result = false;

		String code = cache.getSmsValidationCode();
		if (code != null && code.equals(smsCode)) {
			cache.setSmsValidated(true);
			result = true;
		}

		return result;
	}
}
