/*
 * Long-running service that keeps hotspot signal levels for the UI, runs login, logoff and
 * heartbeat requests through its Controler, and broadcasts the results as intents. onCreate
 * registers WifiStateReceiver, starts a 15-second scan loop and schedules ApLevelTask.
 * onStartCommand picks a job from the integer mAction extra and usually runs it as a MyTask. A
 * successful probation starts a one-second tick timer whose handler sends heartbeats, and repeated
 * heartbeat failure leads to logoff. The shared map field carries each task's reply from its
 * background step to onProgressUpdate.
 */
package com.evtatix.controller;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;
import com.evtatix.common.util.ApUtil;
import com.evtatix.core.Const;
import com.evtatix.core.WiFiinPreferences;
import com.evtatix.net.NetWorkConnect;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Log;
import com.evtatix.tools.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WifiinQvodService extends Service {
	String tag = "WifiinService";
	final public static int LOAD_PROGRESS = 0;
	final public static int CLOSE_PROGRESS = 1;
	Controler controler = null;
	Map<String, String> map = new HashMap<String, String>();
	private int actionCode = 0;
	boolean isRefresh = false;
	/**
	 * Returned by the binder's getConnTime; starts at -1.
	 */
	int ssidCode = -1;
	boolean isConnected = false;
	/**
	 * Gates scanning: while false, scan results no longer rebuild level_map and ApLevelTask stops
	 * broadcasting.
	 */
	boolean ISSCAN = true;
	/**
	 * Period in milliseconds for ApLevelTask; onCreate reads it once when scheduling, so values
	 * set later through setScanTime do not alter that schedule.
	 */
	long time = 5000;
	static NetWorkConnect net = new NetWorkConnect();
	String partnerKey, partnerUserId;

	@Override
	public IBinder onBind(Intent intent) {
		return stub;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		controler = Controler.getInstance();
		controler.initContext(getApplicationContext());

		wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		mFilter.addAction("com.evtatix.qvod.WifiinService_wifiin");
		registerReceiver(mReceiver, mFilter);
		// The first START_SCAN message makes scanHandler scan now and then re-post itself every 15
		// seconds until removed.
		scanHandler.sendEmptyMessage(START_SCAN);
		// ApLevelTask first runs after 2 seconds and then every time milliseconds, 5000 by
		// default.
		timer.schedule(temerTask, 2000, time);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		scanHandler.removeMessages(START_SCAN);
		timer.cancel();
		// closeTimer also stops the heartbeat ticker and tells listeners to reset their elapsed
		// time.
		closeTimer();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A missing mAction gives -1, which matches no case and does nothing.
			actionCode = intent.getIntExtra("mAction", -1);
			switch (actionCode) {
			case 21:
				String ssid = intent.getStringExtra("ssid");
				// The target SSID is set before the probation task runs, so the task and later
				// heartbeat SSID checks use it.
				controler.curSsid = ssid;
				mTask = new MyTask();
				mTask.execute("21");
				break;
			case 25:
				mTask = new MyTask();
				mTask.execute("25");
				// stopSelf is requested right after the logoff task starts; the task also calls
				// stopSelf when it publishes its result.
				this.stopSelf();
				break;
			case 28:
				controler.curSsid = intent.getStringExtra("ssid");
				mTask = new MyTask();
				mTask.execute("28");
				break;
			case 31:
				isRefresh = intent.getBooleanExtra("isRefresh", false);
				break;
			case 32:
				isRefresh = intent.getBooleanExtra("isRefresh", false);
				break;
			case 33:
				isRefresh = intent.getBooleanExtra("isRefresh", false);
				stopForeground(true);
				mTask = new MyTask();
				mTask.execute("33");
				this.stopSelf();
				break;
			case 40:
				upLoadLog(ServerConnect.url_log);
				break;
			case 42:
				// Background logout runs only when not connected and when checkLastTime reports at
				// least 3 minutes since the last one.
				if (!isConnected) {
					boolean timeOut = checkLastTime();
					if (timeOut) {
						String ssidString = intent.getStringExtra("mSSID");
						checkBackground(ssidString);
					}
				}
				break;
			case 45:
				partnerUserId = intent.getStringExtra("pardnerUserId");
				partnerKey = intent.getStringExtra("pardnerKey");
				mTask = new MyTask();
				mTask.execute("45");
				break;
			case 44:
				mTask = new MyTask();
				mTask.execute("44");
				break;
			default:
				break;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 记录并通知心跳计时器执行的次数
	 */
	int mTimerTicks = 0;

	public void closeTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null)
			mTimerTask = null;

		mTimerTicks = 0;
		Log.e(tag, "closeTimer==========");
		// CLOSE_PROGRESS lets listeners reset their elapsed-time display to 0 when isRefresh is
		// set.
		handler.sendEmptyMessage(CLOSE_PROGRESS);
	}

	public void startTimer() {
		Log.e(tag, "startTimer==========");
		// A running timer is left alone, so repeated successful probations neither start a second
		// ticker nor reset the count.
		if (mTimer == null) {
			Log.i(tag, "==================begin=================");
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					mTimerTicks++;
					Message message = new Message();
					message.what = LOAD_PROGRESS;
					// The tick count also goes in arg1, but the handler reads mTimerTicks
					// directly.
					message.arg1 = mTimerTicks;
					Log.i(tag, "startTimer : " + mTimerTicks);
					handler.sendMessage(message);
				}
			};
			Log.i(tag, "===============end========================");
			// 定时器开始执行时间,每1秒请求一次
			mTimer = new Timer();
			mTimer.schedule(mTimerTask, 1000, 1000);
		}
	}

	private final IAPinfoService.Stub stub = new ApInfoBinder(this);
	Intent intent = null;
	MyTask mTask = null;
	/**
	 * Set in onCreate and read by the binder and the receiver; scanHandler and checkSSID depend on
	 * it being set first.
	 */
	static WifiManager wifi;

	/**
	 * 开始扫描AP热点
	 */
	final int START_SCAN = 1;
	/**
	 * 结束AP热点扫描开始的信号
	 */
	final int STOP_SCAN = 2;

	/**
	 * 用关扫描AP热点的定长循环
	 */
	public Handler scanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_SCAN:
				wifi.startScan();
				// Re-posting itself keeps a scan every 15 seconds; STOP_SCAN or onDestroy removes
				// the pending message, which ends the loop.
				sendEmptyMessageDelayed(START_SCAN, 15000L);
				break;
			case STOP_SCAN:
				removeMessages(START_SCAN);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 完成AP热点的扫描工作
	 */
	private BroadcastReceiver mReceiver = new WifiStateReceiver(this);

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("handler", msg.toString());
			// The handler reads mTimerTicks when it handles the message, not when the tick was
			// posted.
			if (mTimerTicks == 1 || mTimerTicks % 15 == 0)
				Log.e(tag, "msg.what=>" + mTimerTicks);

			if (mTimerTicks == 5) {
				upLoadLog(ServerConnect.url_log);
			}

			switch (msg.what) {
			case LOAD_PROGRESS:
				// Heartbeat on tick 1 and on every 60th tick, so roughly once a minute: ticks 1,
				// 60, 120 and so on.
				if (mTimerTicks == 1 || mTimerTicks % 60 == 0) {
					mTask = new MyTask();
					mTask.execute("26");
				}

				if (isRefresh) {
					Intent intent = new Intent("com.evtatix.qvod.ACTION_UPDATE_TIME");
					// Sends the tick count as elapsed seconds under the extra key isRefresh.
					intent.putExtra("isRefresh", mTimerTicks);
					sendBroadcast(intent);
				}
				break;
			case CLOSE_PROGRESS:
				if (isRefresh) {
					intent = new Intent("com.evtatix.qvod.ACTION_UPDATE_TIME");
					intent.putExtra("isRefresh", 0);
					sendBroadcast(intent);
				} // if
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs the controller request named by its first parameter in the background, stores the reply
	 * in the service's shared map, and publishes the same code so that onProgressUpdate acts on it
	 * on the main thread. The codes are 21, 25, 26, 27, 28, 33, 44 and 45; 28 is published but not
	 * handled, and 44 publishes nothing.
	 */
	public class MyTask extends AsyncTask<String, Integer, Boolean> {
		Map<String, String> loginSDKResult;
		String from = "";
		String phone = "";
		String pwd = "";
		String regNumber = "";
		String code = "";

		@Override
		protected Boolean doInBackground(String... params) {
			if (params != null && params.length > 0) {
				from = params[0];
			}

			// Clears the reply left by an earlier task; because map is shared, a task running at
			// the same time sees this too.
			if (map != null && map.size() > 0) {
				map.clear();
			}

			if (from.equals("21")) {
				map = controler.goProbation();
				publishProgress(21);
			} else if (from.equals("28")) {
				map = controler.getApByCC_Net();
				publishProgress(28);
			} else if (from.equals("25")) {
				map = controler.goLogoff(false);

				controler.removeSsid(controler.curSsid);

				publishProgress(25);

			} else if (from.equals("33")) {
				map = controler.goLogoff(false);

				controler.removeSsid(controler.curSsid);

				publishProgress(33);

			} else if (from.equals("26")) {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("sessionId", Utils.decode(WiFiinPreferences.getPreference(WifiinQvodService.this, Const.key_ses)));
				paramsMap.put("deviceId", Utils.getDeviceId(WifiinQvodService.this));

				String macAddr = Utils.getMAC(WifiinQvodService.this);
				if (macAddr != null)
					paramsMap.put("mac", macAddr.replace(":", ""));

				paramsMap.put("os", "0");

				Log.e("能发心跳吗？ : ", checkSSID() + "");
				// The heartbeat is sent only while the phone is still on the controller's SSID;
				// otherwise the emptied map sends onProgressUpdate down the no-res failure path.
				if (checkSSID()) {
					map = controler.sendHeart(paramsMap);
				} else {
					map.clear();
				}

				publishProgress(26);
			} else if (from.equals("27")) {
				map = controler.goLogoff(false);
				publishProgress(27);
			} else if (from.equals("44")) {
				controler.accountUpdate(getApplicationContext());
			} else if (from.equals("45")) {
				map = controler.loginSDK(getApplicationContext(), partnerUserId, partnerKey);
				// A reply containing a code key counts as an error, and its code and msg are only
				// forwarded by the ACTION_BIND_USER broadcast.
				if (map != null && map.size() > 0 && !map.containsKey("code")) {
					Log.i("服务器返回来的数据 ：", map.toString());
					try {
						controler.saveLogInfo(getApplicationContext(), map.get("userId"), partnerUserId, partnerKey, "-1");
						if (!map.get("userId").toString().equals(null) && !map.get("points").toString().equals(null)
								&& !map.get("lv").toString().equals(null)) {
							WiFiinPreferences.saveUserInfo(getApplicationContext(), map.get("userId").toString(), map.get("points").toString(), map.get("lv").toString());
						}// if

					} catch (Exception e) {
						Log.e(tag, "获取登陆信息失败");
					}
				}// if
				publishProgress(45);
			} // if

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... progValues) {
			Intent intent = new Intent();
			switch (progValues[0]) {
			case 21:
				intent.setAction("com.evtatix.qvod.ACTION_PROBATION");
				// Every reply entry is copied into the ACTION_PROBATION broadcast; code "1" or res
				// "401" also marks the service connected and starts the tick timer.
				for (String key : map.keySet()) {
					if ("code".equals(key) && "1".equals(map.get("code"))) {
						isConnected = true;
						sendBroadcast(new Intent("com.evtatix.qvod.APLEVEL_CHANGED"));
						startTimer();
						Log.e(tag, "============使用WiFiin方式连接============");
					}

					if ("res".equals(key) && "-505".equals(map.get("res"))) {
					}// if

					if ("res".equals(key) && "401".equals(map.get("res"))) {
						WiFiinPreferences.setPreference(WifiinQvodService.this, "KEY_ISNET_USE", true);
						isConnected = true;
						sendBroadcast(new Intent("com.evtatix.qvod.APLEVEL_CHANGED"));
						startTimer();
					}// if

					intent.putExtra(key, map.get(key));
				} // for
				sendBroadcast(intent);
				break;
			case 25:
				isConnected = false;
				intent.setAction("com.evtatix.qvod.ACTION_LOGOFF");
				for (String key : map.keySet()) {
					intent.putExtra(key, map.get(key));
				}
				Log.e(tag, "下线返回的map : " + map.toString());
				closeTimer();
				sendBroadcast(intent);
				// 删除控制类里记录的SSID
				controler.removeSsid(controler.curSsid);

				stopSelf();
				break;
			case 27:
				intent.setAction("com.evtatix.qvod.ACTION_TIMEOVER");
				sendBroadcast(intent);
				// Stores a random value from 1 to 200: Math.random()*199+1 lies in [1, 200), and
				// rounding gives 1 through 200.
				WiFiinPreferences.setPreferenceInt(WifiinQvodService.this, "KEY_SER", (int) Math.round(Math.random() * 199 + 1));
				break;
			case 26:
				// 当心跳第一次返回错误时记录下当前时间，并且等待20分钟
				// 如果在20分钟内一直返回错误的话，客户端下线，并上传给服务器

				long errorTime = WiFiinPreferences.getPreferenceLong(WifiinQvodService.this, "KEY_STOPTIME", 0L);
				// A reply with res "1" is a good heartbeat and clears any recorded first-failure
				// time; any other res value logs off at once.
				if (map != null && map.containsKey("res")) {
					if ("1".equals(map.get("res"))) {
						// 当返回状态正确时，如果错误时间不为0，时设置错误时间为0
						if (0 != errorTime) {
							WiFiinPreferences.setPreference(WifiinQvodService.this, "KEY_STOPTIME", 0L);
						}// if

					} else {
						mTask = new MyTask();
						mTask.execute("25");
					}// if

				} else {
					// 当原来的错误时间为0时，记录当前时间为错误时间
					// 当原来的错误时间不为0时，比较上次的时间比较，如果有20分钟
					// 下线，关闭服务
					if (0 == errorTime) {
						WiFiinPreferences.setPreference(WifiinQvodService.this, "KEY_STOPTIME", System.currentTimeMillis());
					} else {
						// 如果当前时间和记录的错误时间相差20分钟的话，下线账号
						if ((System.currentTimeMillis() - errorTime) >= 1000 * 60 * 20) {
							// With heartbeats about a minute apart, a first failure at time T is
							// recorded, and logoff comes at the first failed heartbeat at or after
							// T plus 1,200,000 ms.
							intent.setAction("com.evtatix.qvod.ACTION_CHECK_HEARD");
							for (String key : map.keySet()) {
								intent.putExtra(key, map.get(key));
							}

							WiFiinPreferences.setPreferenceInt(WifiinQvodService.this, "KEY_SER", (int) Math.round(Math.random() * 199 + 1));
							isConnected = false;
							closeTimer();
							sendBroadcast(intent);

							WiFiinPreferences.setPreference(WifiinQvodService.this, "KEY_STOPTIME", 0L);

							// 发送信号给服务器，让服务器做下线处理
							mTask = new MyTask();
							// The logoff task then broadcasts ACTION_LOGOFF, clears the SSID and
							// stops the service.
							mTask.execute("25");
						}// if

					}// if

				}// if
				break;
			case 45:
				intent.setAction("com.evtatix.qvod.ACTION_BIND_USER");
				if (map != null && map.containsKey("code")) {
					intent.putExtra("code", map.get("code"));
				}

				if (map != null && map.containsKey("msg")) {
					intent.putExtra("msg", map.get("msg"));
				}
				sendBroadcast(intent);
				break;
			case 33:
				isConnected = false;
				intent.setAction("com.evtatix.qvod.ACTION_LOGOFF");
				for (String key : map.keySet()) {
					intent.putExtra(key, map.get(key));
				}
				closeTimer();
				sendBroadcast(intent);
				controler.removeSsid(controler.curSsid);
				stopSelf();
				// After the logoff broadcast, System.exit ends the whole app process, not only
				// this service.
				System.exit(0);
				break;
			default:
				break;
			}// switch
			super.onProgressUpdate(progValues);
		}

	}

	final Map<String, Map<String, String>> addScanResultToMap(List<ScanResult> results) {
		Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
		for (int i = 0; i < results.size(); i++) {
			ScanResult result = results.get(i);
			// Keys are upper-cased SSIDs, and the first result for a key wins, so SSIDs that
			// differ only in case share one entry; levels become 0 to 3 bars via
			// calculateSignalLevel.
			if (!map.containsKey(result.SSID.toUpperCase()) && ApUtil.isSupportedAP(result.SSID)) {
				Map<String, String> resultMap = new HashMap<String, String>();
				resultMap.put("ssid", result.SSID);
				resultMap.put("level", new StringBuilder().append(WifiManager.calculateSignalLevel(result.level, 4)).toString());
				map.put(result.SSID.toUpperCase(), resultMap);
			}
		}
		return map;
	}

	private TimerTask temerTask = new ApLevelTask(this);
	private Timer timer = new Timer();
	/**
	 * AP热点，把强度发送给界面
	 */
	Map<String, String> level_item = new HashMap<String, String>();
	/**
	 * Shared with the receiver and the binder; getApLevel hands back this same map object.
	 */
	Map<String, Map<String, String>> level_map = new HashMap<String, Map<String, String>>();

	final Map<String, Map<String, String>> getApLevelMap() {
		return level_map;
	}

	Timer mTimer = null;
	TimerTask mTimerTask = null;

	private boolean checkLastTime() {
		long currentTime = System.currentTimeMillis();
		long last_time = WiFiinPreferences.getPreferenceLong(this, Const.key_lastTime, 0L);
		if (last_time == 0)
			return true;
		// Example: a last logout 2 minutes ago gives 120000 ms, below 180000, so the result is
		// false; with no recorded time (0) the result is true.
		if (currentTime - last_time >= 3 * 60 * 1000)
			return true;

		return false;

	}

	public void checkBackground(final String ssid) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				controler.logout(ssid, false);
				// Recording the time after the logout starts the 3-minute wait that checkLastTime
				// enforces.
				WiFiinPreferences.setPreference(WifiinQvodService.this, Const.key_lastTime, System.currentTimeMillis());
			}
		}.start();
	}

	final boolean checkSSID() {
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		// Quotes around the reported SSID are stripped before the case-insensitive match with
		// curSsid.
		return wifiInfo != null && wifiInfo.getSSID() != null
				&& controler.curSsid.equalsIgnoreCase(wifiInfo.getSSID().replace("\"", ""));
	}

	public void upLoadLog(String url) {

	}

	final void uploadUmengEvent(String apid) {
		// Maps AP IDs 1, 2, 3, 4 and 6 to analytics events, with 3 recording two events; any other
		// ID records nothing.
		if ("1".equals(apid))
			MobclickAgent.onEvent(this, "ConnectWithCMCC");
		else if("3".equals(apid)){
			MobclickAgent.onEvent(this, "ConnectWithChinaNet");
			MobclickAgent.onEvent(this, "tryConnectWithChinaNetSuccess");
		}else if ("2".equals(apid))
			MobclickAgent.onEvent(this, "ConnectWithChinaUnicom");
		else if("4".equals(apid))
			MobclickAgent.onEvent(this, "ConnectWithCMCCedu");
		else if("6".equals(apid))
			MobclickAgent.onEvent(this, "ConnectWithChinaNetEdu");
	}
}
