/*
 * Runs the room screens of one container as a single shared controller. It swaps the room list,
 * connecting, shake and location-limit fragments in that container, starts AP and LAN rooms
 * through TTService and web rooms through WebTTService, and passes service events, which arrive as
 * handler messages, on to the web listeners. A typical path is: a room-list action calls joinRoom
 * or startApServer, which shows the connecting screen and arms a 60 second timeout. A later
 * handler message calls enterChatRoom, which launches the chat activity with request code 1. Its
 * result comes back through onActivityResult, and closeRoom then tears the room down. init must
 * run before getInstance returns anything, and initService must run before ttService is used.
 */
package com.solletia.player.activity.tuitui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.solletia.player.activity.DrawableRes;
import com.solletia.player.activity.StringIds;
import com.solletia.player.activity.tuitui.handler.HandlerRegistry;
import com.solletia.player.activity.tuitui.chat.ChatMessageUtils;
import com.solletia.player.activity.tuitui.chat.TTChatActivity;
import com.solletia.player.activity.tuitui.chat.TTWebChatActivity;
import com.solletia.player.activity.tuitui.room.RoomListListener;
import com.solletia.player.activity.tuitui.room.TTRoom;
import com.solletia.player.activity.tuitui.room.TTRoomConnectingFragment;
import com.solletia.player.activity.tuitui.room.TTRoomListFragment;
import com.solletia.player.activity.tuitui.room.TTRoomType;
import com.solletia.player.core.api.mapping.params.TTReqJoinRoomData;
import com.solletia.player.core.api.mapping.result.TTRspKeepAliveData;
import com.solletia.player.core.model.Location;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.proxy.AccountManager;
import com.solletia.player.core.proxy.ActivityRegistry;
import com.solletia.player.core.proxy.DeviceGuidProvider;
import com.solletia.player.core.proxy.LocationProvider;
import com.solletia.player.core.tuitui.TTService;
import com.solletia.player.core.tuitui.TTStatController;
import com.solletia.player.core.tuitui.plugin.TTPluginEventManager;
import com.solletia.player.core.tuitui.webtt.ReceiveMessageQueueCache;
import com.solletia.player.core.tuitui.webtt.WebTTRoomInfo;
import com.solletia.player.core.tuitui.webtt.WebTTService;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;
import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.model.TTTaskInfo;
import com.solletia.tuitui.sdk.network.ConnectionTag;
import com.solletia.tuitui.sdk.network.TTSoftAp;
import com.solletia.tuitui.sdk.network.TTWifiApManager;
import com.solletia.tuitui.sdk.network.WifiAPUtil;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Every instance is made by init, so one controller lives until destroy clears sInstance.
 */
public class TTUIController implements TTUiMarker {
	private static final String TAG = "TTUIController";
	/**
	 * The room role held right now. joinRoom and startApServer set it, closeRoom and
	 * cancelEnterRoom set it back to NOPE, and checkAndConnectToAp reads it to decide whether a
	 * room must be left first.
	 */
	TTRoomType roomType = TTRoomType.NOPE;
	/**
	 * Gives strings and the context for toasts and dialogs, and is the caller passed to the
	 * launched intents. It is fixed by the first init call.
	 */
	FragmentActivity activity;
	private int containerId;
	/**
	 * Holds the AP full name that should be joined once the current room has been left.
	 * checkAndConnectToAp sets it, and connectPendingAp consumes it and clears it.
	 */
	String pendingApName;
	private TTRoomListFragment roomListFragment;
	private TTRoomConnectingFragment connectingFragment;
	private TTShakeFragment shakeFragment;
	private TTLocationLimitFragment locationLimitFragment;
	/**
	 * The fragment now showing in the container. Each show method compares against it to skip
	 * redundant transactions, and onKeyEvent routes keys to it.
	 */
	private TTFragmentBase currentFragment;
	private List<ActivityResultListener> activityResultListeners;
	private FragmentManager fragmentManager;
	private ActivityLauncher activityLauncher;
	/**
	 * Held weakly so the controller does not keep a finished chat activity alive.
	 * checkAndConnectToAp uses it as the host for its confirm dialog, and exitCurrentRoom finishes
	 * it.
	 */
	private WeakReference<Activity> currentRoomActivity;
	private RoomCallbackAdapter roomCallbackAdapter = new RoomCallbackAdapter(this);
	/**
	 * In milliseconds: 60 * 1000 = 60000, so an unfinished room entry is cancelled after 60
	 * seconds.
	 */
	private int connectTimeout = 60 * 1000;
	/**
	 * A pending timeout runnable is removed when a new one is posted. When it fires it does nothing if
	 * this flag is set, and enterChatRoom and cancelEnterRoom both set it.
	 */
	boolean enterCancelled = false;
	private Runnable enterTimeoutTask;
	WebEventNotifier<WebTTListenerStub> webEventNotifier = new WebEventNotifier<WebTTListenerStub>();


	/**
	 * Records the AP full name being joined, so that enterChatRoom can cancel the notification for
	 * that AP once the room is entered.
	 */
	String currentApFullName;
	/**
	 * Created while the controller is constructed, so this handler is bound to the looper of the
	 * thread that called init. Every message below and every posted runnable runs on that thread.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Each case unpacks msg.obj into the type its sender put there and forwards it to
			// webEventNotifier. A few cases also change the screen or roomType.
			switch (msg.what) {
			case 33:
				TTDevice joinedDevice = (TTDevice) msg.obj;
				webEventNotifier.notifyDeviceIntoRoom(joinedDevice);
				break;
			case 34:
				TTDevice leftDevice = (TTDevice) msg.obj;
				webEventNotifier.notifyDeviceLeaveRoom(leftDevice);
				break;
			case 100:
				Boolean enabled = (Boolean) msg.obj;
				webEventNotifier.notifyWifiEnableChanged(enabled);
				break;
			case 16:
				TTTaskInfo info = (TTTaskInfo) msg.obj;
				webEventNotifier.notifySendTaskStatusChanged(info);
				break;
			case 17:
				TTTaskInfo recvInfo = (TTTaskInfo) msg.obj;
				webEventNotifier.notifyRecvTaskStatusChanged(recvInfo);
				break;
			// The scan result carries the local device together with the list of devices that were
			// found.
			case 3:
				DeviceScanResult result = (DeviceScanResult) msg.obj;
				TTDevice localDevice = result.device;

				webEventNotifier.notifyDeviceScaned(localDevice, result.devices);

				break;
			// The chat room is entered before listeners hear the result, and this happens whether
			// msg.obj reports success or failure.
			case 2: {
				enterChatRoom(roomType);
				Boolean success = (Boolean) msg.obj;
				webEventNotifier.notifyStartTcpFinished(success);
				break;
			}
			case 1: {
				Boolean success = (Boolean) msg.obj;
				webEventNotifier.notifyStartUdpFinished(success);
				break;
			}
			case 6: {
				int reason = (Integer) msg.obj;
				webEventNotifier.notifyConnectSvrFailed(reason);
				// Only reason 1 drops back to the room list and resets roomType. Other reasons
				// reach the listeners and nothing else.
				if (reason == 1) {
					Toast.makeText(activity, activity.getString(StringIds.tt_connect_server_failed), Toast.LENGTH_SHORT).show();
					AppLog.i(TAG, "connect svr failed showRoomList");
					showRoomList();
					roomType = TTRoomType.NOPE;
				}
				break;
			}
			case 18: {
				TTConnection conn = (TTConnection) msg.obj;
				// The connection's tag must be a ConnectionTag, because its remoteDevice is what
				// the listeners receive.
				ConnectionTag tag = (ConnectionTag) conn.getTag();
				webEventNotifier.notifyCatStatusChanged((TTConnection) msg.obj, tag.remoteDevice);
				break;
			}
			case 9: {
				TTDevice closedDevice = (TTDevice) msg.obj;
				webEventNotifier.notifyRecvTcpServerClosed(closedDevice);
				break;
			}
			case 8: {
				ChatResource chatResource = (ChatResource) msg.obj;
				TTChatMessage fileMsg = chatResource.chatMessage;
				TTConnection conn = chatResource.connection;
				webEventNotifier.notifyNewChatResource(conn, fileMsg);
				break;
			}
			case 5: {
				TTConnection conn = (TTConnection) msg.obj;
				webEventNotifier.notifyNewConnection(conn);
				break;
			}
			case 4:
				TTDevice device = (TTDevice) msg.obj;
				webEventNotifier.notifyRequestScanDevice(device);
				break;
			case 22: {
				boolean success = (Boolean) msg.obj;
				if (!success) {
					Toast.makeText(activity, "无法连接webtt服务器", Toast.LENGTH_SHORT).show();
				}
				webEventNotifier.notifyWebConnect(success);
				break;
			}
			// Enters the chat room for the current roomType without notifying anyone.
			case 11:
				enterChatRoom(roomType);
				break;
			case 13: {
				webEventNotifier.notifyRecvRoomInfo(null, null, null);
				break;
			}
			case 19: {
				WebTTRoomInfo webTTRoomInfo = (WebTTRoomInfo) msg.obj;
				// A non-null room info means isCat is true, and a null one means false.
				boolean isCat = webTTRoomInfo == null ? false : true;
				webEventNotifier.notifyWebIntoRoom(isCat, webTTRoomInfo);
				break;
			}
			case 20: {
				WebTTRoomInfo webTTRoomInfo = (WebTTRoomInfo) msg.obj;
				boolean isCat = webTTRoomInfo == null ? false : true;
				webEventNotifier.notifyWebUserInfo(isCat, webTTRoomInfo);
				break;
			}
			case 29: {
				TTRspKeepAliveData resp = (TTRspKeepAliveData) msg.obj;
				webEventNotifier.notifyWebKeepAlive(resp);
				break;
			}
			case 30: {
				TaskState task = (TaskState) msg.obj;
				webEventNotifier.notifyWebSendTextResult(task.seq, task.success);
				break;
			}
			case 31: {
				TaskState task = (TaskState) msg.obj;
				webEventNotifier.notifyWebSendFileResult(task.seq, task.success, task.fileThumb);
				break;
			}
			case 35:
				int seq = (Integer) msg.obj;
				webEventNotifier.notifyWebCmdTimeout(seq);
				break;
			case 14: {
				webEventNotifier.notifyBeginScanDeviceInterval();
				break;
			}
			// Listeners are told first, and then a toast reports that the room is full.
			case 36: {
				webEventNotifier.notifyRoomFull((TTDevice) msg.obj);
				Toast.makeText(activity, activity.getString(StringIds.tt_room_full), Toast.LENGTH_SHORT).show();
			}

			default:
				break;

			}
		}
	};
	private static TTUIController sInstance;
	private boolean mInited = false;
	/**
	 * Receives the cat broadcasts. initService gives it the service and registers its receiver,
	 * and release unregisters it.
	 */
	CatPluginController ctpHandler = new CatPluginController();
	private String userName;
	private String avatarPath;
	List<TTSoftAp> apList;
	/**
	 * Written by code outside the methods shown here and read by nothing shown here.
	 */
	long lastActiveTime;
	TTPluginEventManager eventMgr;
	TTService ttService;
	WebTTService webTTService;
	TTCallback ttCallback;
	/**
	 * Created with the controller and kept for its whole life, so getReceiveQueueCache always
	 * returns the same queue.
	 */
	ReceiveMessageQueueCache receiveQueueCache = new ReceiveMessageQueueCache();

	public ReceiveMessageQueueCache getReceiveQueueCache() {
		return receiveQueueCache;
	}

	private TTUIController() {

	}

	/**
	 * Only init calls this constructor. It captures the fragment manager of the given activity, so
	 * all later transactions go to that activity.
	 */
	private TTUIController(FragmentActivity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
		fragmentManager = activity.getSupportFragmentManager();
		HandlerRegistry.register(); // the chat screens open resources through ChatDispatcher
	}

	public static TTUIController getInstance() {
		return sInstance;
	}

	/**
	 * Only the first call builds the controller. Later calls return the existing instance and
	 * ignore their arguments, keeping the original activity and container, until destroy sets
	 * sInstance to null.
	 */
	public static TTUIController init(FragmentActivity activity, int containerId) {
		AppLog.d(TAG, "init sInstance:" + sInstance);
		if (sInstance == null) {
			sInstance = new TTUIController(activity, containerId);
		}
		return sInstance;
	}

	/**
	 * Lets a screen opened without a live controller close itself. When no instance exists, the
	 * given activity, if there is one, is finished and false is returned.
	 */
	public static boolean checkInstance(Activity activity) {
		boolean result = true;
		if (sInstance == null) {
			if (activity != null) {
				activity.finish();
			}
			result = false;
		}
		return result;
	}

	/**
	 * The simple AP name becomes the room name, and the full name goes in extra, because joinRoom
	 * later connects by that full name.
	 */
	public static TTRoom createApRoom(TTSoftAp ap) {
		TTRoom room = new TTRoom();
		room.type = TTRoomType.APSERVER;
		room.name = ap.simpleName;
		room.extra = ap.fullName;
		room.lastUpdateTime = System.currentTimeMillis();
		return room;
	}

	private void applyTransaction(FragmentTransaction transaction) {

	}

	/**
	 * User info is pushed to the service first so that the connection carries the current name. A
	 * LAN room becomes a LANCLIENT connection to its device, and an AP room becomes an APCLIENT
	 * connection to the AP named in extra.
	 */
	void joinRoom(TTRoom room) {
		updateUserInfo();
		if (room.type == TTRoomType.LANSERVER) {
			// Both LAN failure branches return before startEnterTimeout, so no timeout is armed
			// when nothing was started.
			if (room.device == null) {
				Toast.makeText(activity, "cant connect, no device object", Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (ttService.isInited()) {
					roomType = TTRoomType.LANCLIENT;
					showConnecting("正在加入局域网:" + room.name, DrawableRes.tt_connecting_lan);
					ttService.connectDevice(room.device);
				} else {
					Toast.makeText(activity, "服务没有初始化", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		} else if (room.type == TTRoomType.APSERVER) {
			String msg = String.format(activity.getString(StringIds.tt_joining_ap_room), room.name);
			showConnecting(msg, DrawableRes.tt_connecting_ap);
			roomType = TTRoomType.APCLIENT;
			if (ttService != null) {
				ttService.connectAp(room.extra);
			}
		}
		// For any room type other than LANSERVER and APSERVER, only the timeout is armed.
		startEnterTimeout();

	}

	/**
	 * The values are kept even while ttService is null, so that initService can hand them to the
	 * service later.
	 */
	private void applyUserInfo(String userName, String avatarPath) {
		AppLog.d(TAG, "setUserInfo userName:" + userName + " avatarPath:" + avatarPath);
		this.userName = userName;
		this.avatarPath = avatarPath;
		if (ttService != null) {
			ttService.setUserInfo(userName, avatarPath);
		}
	}

	private void setShowApNotification(boolean showApScanNotification) {
		AppLog.d(TAG, "setShowApScanNotification:" + showApScanNotification);
		if (ttService != null) {
			ttService.setShowNotifaction(showApScanNotification);
		}
	}

	private void cancelNotification(String fullName) {
		if (ttService != null && fullName != null) {
			ttService.cancelNotification(fullName);
		}
	}

	/**
	 * Wraps a bare AP full name in a temporary room so that it follows the same joinRoom path as a
	 * room chosen from the list.
	 */
	private void connectToAp(String fullName) {
		AppLog.d(TAG, "connectToAp:" + fullName);
		String simpleName = TTWifiApManager.decodeApName(fullName);
		TTSoftAp softAp = new TTSoftAp();
		softAp.fullName = fullName;
		softAp.simpleName = simpleName;
		TTRoom tempRoom = createApRoom(softAp);
		currentApFullName = fullName;
		joinRoom(tempRoom);
	}

	private void clearAllNotification() {
		if (ttService != null) {
			ttService.clearAllNotification();
		}
	}

	/**
	 * hide keeps the fragment attached, so a later show method can show it again instead of adding
	 * a new one. onLeave lets it stop its work.
	 */
	private void hideCurrentFragment() {
		if (currentFragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			applyTransaction(transaction);
			transaction.hide(currentFragment);
			transaction.commit();
			currentFragment.onLeave(activity);
		}
	}

	/**
	 * Each call resets the cancelled flag and posts a new timeout. An earlier pending post is removed.
	 */
	private void startEnterTimeout() {
		enterCancelled = false;
		if (enterTimeoutTask != null) {
			handler.removeCallbacks(enterTimeoutTask);
		}
		enterTimeoutTask = new Runnable() {

			public void run() {
				AppLog.d(TAG, "进入房间超时时间到，是否已经取消:" + enterCancelled);
				if (!enterCancelled) {
					AppLog.d(TAG, "进房间超时超时");
					cancelEnterRoom();
				}
			}
		};
		handler.postDelayed(enterTimeoutTask, connectTimeout);
	}

	private void markEnterCancelled() {
		enterCancelled = true;
	}

	/**
	 * Marks the entry as cancelled first, so a timeout that is still pending will not cancel a
	 * second time. An AP server closes its AP and an AP client leaves the AP. Any other type only
	 * has roomType reset, and then the room list is shown.
	 */
	final void cancelEnterRoom() {
		AppLog.i(TAG, "cancelEnterRoom");
		markEnterCancelled();
		if (roomType == TTRoomType.APSERVER) {
			ttService.closeAp();
		} else if (roomType == TTRoomType.APCLIENT) {
			ttService.disconnectAp();
		}
		roomType = TTRoomType.NOPE;
		showRoomList();
	}

	/**
	 * A logged-out user sends null name and avatar. A logged-in user sends the nickname, or the
	 * user name when the nickname is empty.
	 */
	private void updateUserInfo() {
		AppLog.d(TAG, "updateUserInfo");
		if (!AccountManager.getInstance().isLoggedIn()) {
			AppLog.d(TAG, "用户没有登录");
			applyUserInfo(null, null);
		} else {
			String userName = AccountManager.getInstance().getNickName();
			if (StringUtils.isEmpty(userName)) {
				userName = AccountManager.getInstance().getUserName();
			}
			applyUserInfo(userName, AccountManager.getInstance().getAvatarPath());
		}
	}

	/**
	 * The AP is named after the user, or after the device model when the user name is null or
	 * empty. The timeout is armed before createAp starts, so a slow AP creation is still cancelled
	 * after connectTimeout.
	 */
	final void startApServer() {
		showConnecting(activity.getString(StringIds.tt_creating_room), DrawableRes.tt_creating_ap);
		String name = "";
		updateUserInfo();
		if (userName == null || userName.equals("")) {
			name = getTTService().getLocalDevice().getDeviceModel();
		} else {
			name = userName;
		}

		startEnterTimeout();

		getTTService().createAp(name);
		roomType = TTRoomType.APSERVER;
	}

	/**
	 * Does nothing unless checkAndConnectToAp stored a name. The name is cleared after use, so one
	 * confirmation joins one AP.
	 */
	final void connectPendingAp() {
		AppLog.d(TAG, "检查是否需要连接到ap:" + pendingApName);
		if (pendingApName != null) {
			TTStatController.getInstance().increaseIntoModule();
			connectToAp(pendingApName);
			pendingApName = null;
		}
	}

	/**
	 * Builds the web join request from the account, the device and an optional location, and notes
	 * joinStartTime just before the request is sent.
	 */
	final void requestJoinRoom() {
		TTReqJoinRoomData reqData = new TTReqJoinRoomData();
		reqData.userName = AccountManager.getInstance().getUserName();
		reqData.userId = AccountManager.getInstance().getUserId();
		reqData.nickName = AccountManager.getInstance().getNickName();
		reqData.session = AccountManager.getInstance().getSession();
		reqData.deviceBrand = DeviceUtils.getDeviceBrand();
		reqData.deviceType = 5;
		int sex = AccountManager.getInstance().getSex();
		// the server expects the sex codes the other way round
		if (sex == 1) {
			reqData.userSex = 0;
		} else if (sex == 0) {
			reqData.userSex = 1;
		}
		reqData.avatarUrl = AccountManager.getInstance().getAvatarUrl();
		Location loc = LocationProvider.getInstance().getLocation(activity);
		// Without a location, latitude, longitude, area and the city code are left unset. The city
		// code is parsed only when it is numeric: for example "131" becomes 131, and a non-numeric
		// value is skipped.
		if (loc != null) {
			reqData.latitude = (float) loc.latitude;
			reqData.longitude = (float) loc.longitude;
			reqData.area = ChatMessageUtils.joinWithDash(loc.province, loc.city, loc.district, loc.street);
			if (StringUtils.isNumeric(loc.cityCode)) {
				reqData.bdCityCode = Integer.parseInt(loc.cityCode);
			}
		}
		reqData.deviceGuid = DeviceGuidProvider.getInstance().getDeviceGuid(activity);
		// A random integer from 0 to 99,999,999.
		reqData.secretKey = new SecureRandom().nextInt(100000000);
		reqData.appVersionCode = ActivityRegistry.getInstance().getVersionCode();
		reqData.channelId = ActivityRegistry.getInstance().getChannelId();
		joinStartTime = System.currentTimeMillis();
		webTTService.requestJoinRoom(reqData);
	}

	long joinStartTime;
	long userInfoRequestTime;
	/** Told when a screen in the container asks for its action */
	ActionListener roomActionListener;

	/** After the room is gone the room list looks at Wi-Fi and the rooms again */
	void refreshRoomState() {
		if (roomListFragment != null && roomListFragment.isAdded()) {
			roomListFragment.onEnter(activity);
		}
	}

	/**
	 * Request code 1 comes from enterChatRoom and closes that room. Code 2 comes from
	 * enterWebRoom: it resets roomType and joins any AP that was queued while the web room was
	 * open. Either way the weak chat-activity reference is dropped.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.d(TAG, "onActivityResult reqCode:" + requestCode);
		currentRoomActivity = null;
		if (requestCode == 1) {
			closeRoom();
		} else if (requestCode == 2) {
			roomType = TTRoomType.NOPE;
			connectPendingAp();
		}

		if (activityResultListeners != null) {
			// stop at the first listener that handles the result
			for (ActivityResultListener listener : activityResultListeners) {
				boolean handled = listener.onActivityResult(requestCode, resultCode, data);
				if (handled) {
					break;
				}
			}
		}
	}

	/**
	 * The disconnect runs later on the handler thread, and is skipped if the service is gone by
	 * then.
	 */
	void disconnectApDelayed(long time) {
		handler.postDelayed(new Runnable() {

			public void run() {
				if (ttService != null) {
					ttService.disconnectAp();
				}
			}
		}, time);
	}

	/**
	 * If the current fragment is already entered, this returns before the notification setting
	 * below is touched. AP-scan notifications are hidden and cleared only while the room list is
	 * showing, and turned on for any other screen.
	 */
	public void onContainerInto(Context context) {
		AppLog.d(TAG, "onContainerInto");

		if (currentFragment != null && currentFragment.isAdded() && currentFragment.isPrepared()) {
			if (currentFragment.isEntered()) {
				return;
			}
			currentFragment.onEnter(context);
		}
		if (currentFragment != null && currentFragment == roomListFragment) {
			clearAllNotification();
			setShowApNotification(false);
		} else {
			setShowApNotification(true);
		}
	}

	public void setTTCallback(TTCallback ttCallback) {
		this.ttCallback = ttCallback;
	}

	/**
	 * Posted to the handler so that the observer list changes only on the thread that sends
	 * notifications from handleMessage.
	 */
	public void registerObserver(final WebTTListenerStub listener) {
		handler.post(new Runnable() {

			public void run() {
				webEventNotifier.registerObserver(listener);
			}
		});
	}

	public void setActivityLauncher(ActivityLauncher launcher) {
		activityLauncher = launcher;
	}

	/**
	 * An AP server hides and clears every AP notification. Other room types cancel only the
	 * notification for the AP just joined and keep scanning notifications on. Marking the entry as
	 * cancelled stops the pending 60 second timeout from sending the user back to the list.
	 */
	public void enterChatRoom(TTRoomType roomType) {
		if (roomType == TTRoomType.APSERVER) {
			setShowApNotification(false);
			clearAllNotification();
		} else {
			cancelNotification(currentApFullName);
			setShowApNotification(true);
		}
		markEnterCancelled();
		Intent intent = new Intent(activity, TTChatActivity.class);
		// The chat activity receives the room type as its ordinal. The result code 1 is what later
		// makes onActivityResult call closeRoom.
		intent.putExtra("room_type", roomType.ordinal());
		activityLauncher.startActivityForResult(intent, 1);
		TTStatController.getInstance().increaseIntoRoom();
	}

	/**
	 * The web chat screen gets the room info together with the location and account details it
	 * shows. Request code 2 makes onActivityResult try a pending AP join when the screen returns.
	 */
	public void enterWebRoom(WebTTRoomInfo wbInfo) {
		Intent intent = new Intent();
		intent.setClass(activity, TTWebChatActivity.class);
		intent.putExtra("RoomInfo", wbInfo);
		intent.putExtra("MyLocation", LocationProvider.getInstance().getLocation(activity));
		intent.putExtra("UserHeadUrl", AccountManager.getInstance().getAvatarUrl());
		intent.putExtra("IsLogin", AccountManager.getInstance().getLoginState());
		intent.putExtra("NickName", AccountManager.getInstance().getNickName());
		intent.putExtra("UserName", AccountManager.getInstance().getUserName());
		roomType = TTRoomType.WEBTT;
		activityLauncher.launchActivityForResult(intent, 2);

		setShowApNotification(true);
	}

	/**
	 * A clone is sent, so the plugin side gets its own copy of the device. If cloning fails, the
	 * stack trace is printed and no broadcast is sent.
	 */
	void sendCatBroadcast(TTDevice remoteDevice, boolean isConnected) {
		TTDevice deviceCopy;

		try {
			deviceCopy = (TTDevice) remoteDevice.clone();
			AppLog.d(TAG, "sendCatBroadcat device:" + remoteDevice + " isConnected:" + isConnected + " isRoomOwner:"
					+ remoteDevice.isRoomOwner());
			ctpHandler.sendCatConnectionChanged(activity, deviceCopy, isConnected);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * While the connecting screen shows and no chat activity is alive, the request is refused with
	 * a toast. Inside a room, the user is asked to confirm first, and on confirm the name is
	 * stored and the room is left. Otherwise the AP is joined at once.
	 */
	public void checkAndConnectToAp(final String apName) {
		AppLog.d(TAG, "checkAndConnectToAp current room:" + roomType);
		if (currentFragment == connectingFragment && (currentRoomActivity == null || currentRoomActivity.get() == null)) {
			Toast.makeText(activity, activity.getString(StringIds.tt_connecting_busy), Toast.LENGTH_SHORT).show();
		} else if (roomType != TTRoomType.NOPE) {
			String title = activity.getString(StringIds.tt_exit_room_confirm);
			DialogClickListener listener = new DialogClickListener() {
				@Override
				public boolean onClick(DialogInterface dialog, int buttonPosition) {
					// Button position 1 is the confirm button passed to showDialog below, and
					// position 0 is cancel. A cancel leaves everything as it was.
					if (buttonPosition == 1) {
						pendingApName = apName;
						AppLog.d(TAG, "退出房间，准备连接的ssid:" + pendingApName);
						exitCurrentRoom();
					}
					return true;
				}
			};
			DialogHelper.setClickListener(listener);
			// The dialog is hosted by the chat activity. If that activity is gone and the dialog
			// cannot be shown, the exception is only logged and the request is dropped.
			try {
				DialogHelper.showDialog(currentRoomActivity.get(), title, activity.getString(StringIds.dialog_cancel), 0,
						activity.getString(StringIds.dialog_confirm), 1, true);
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.i(TAG, "current chat activity null, cant showDialog");
			}
		} else {
			TTStatController.getInstance().increaseIntoModule();
			connectToAp(apName);
		}

	}

	/**
	 * The fragment is added on its first use and shown again on later calls. The message and icon
	 * are set on every call, except when the connecting screen is already showing.
	 */
	public void showConnecting(String msg, int iconId) {
		AppLog.i(TAG, "showConnecting tip:" + msg + " current:" + currentFragment);
		if (currentFragment != null && currentFragment == connectingFragment) {
			// 当前已经是连接界面，不做切换动作
			return;
		}
		hideCurrentFragment();
		if (connectingFragment == null) {
			connectingFragment = new TTRoomConnectingFragment();
			connectingFragment.setCancelListener(new ConnectionCancelListener(this));
			connectingFragment.setCallbackAdapter(roomCallbackAdapter);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			applyTransaction(transaction);
			transaction.add(containerId, connectingFragment);
			transaction.commit();
		} else {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			applyTransaction(transaction);
			transaction.show(connectingFragment);
			transaction.commit();
		}
		connectingFragment.showConnecting(msg, iconId);
		currentFragment = connectingFragment;
	}

	/**
	 * Returns false when nothing is showing, so the host activity handles the key itself.
	 */
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (currentFragment == null) {
			return false;
		} else {
			return currentFragment.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The list is created on first use and holds no duplicates. The result is true only when the
	 * listener was actually added, so null or a second add returns false.
	 */
	public boolean addActivityResultListener(ActivityResultListener listener) {
		boolean result = false;
		if (listener != null) {
			if (activityResultListeners == null) {
				activityResultListeners = new ArrayList<ActivityResultListener>();
			}
			if (!activityResultListeners.contains(listener)) {
				result = activityResultListeners.add(listener);
			}
		}
		return result;
	}

	/**
	 * Runs its setup once. If TTService.getInstance returns null, mInited stays false and a later
	 * call tries again. The user info saved before the service existed is applied here.
	 */
	synchronized public void initService() {
		if (!mInited) {
			ttService = TTService.getInstance();
			if (ttService != null) {
				ttService.setUserInfo(userName, avatarPath);
				ttService.registerObserver(new TTUIServiceObserver(this));
				webEventNotifier.notifyInited();
				ctpHandler.service = ttService;
				ctpHandler.registerCatReceiver(activity);
				ctpHandler.setSharePicListener(new CatSharePicListener() {

					@Override
					public void onSharePic(TTDevice device, String oriFile, String thumbFile) {
						webEventNotifier.notifyCatSharePic(device, oriFile, thumbFile);
					}
				});
				mInited = true;
				eventMgr = new TTPluginEventManager(activity, ttService);
				eventMgr.registerCallerBroadcast();
			}
		}
	}

	public void setCurrentRoomActivity(Activity activity) {
		if (activity == null) {
			currentRoomActivity = null;
		}
		currentRoomActivity = new WeakReference<Activity>(activity);
	}

	/**
	 * Only a fragment that is already entered gets onLeave. Leaving the container always turns
	 * AP-scan notifications back on.
	 */
	public void onContainerLeave(Context context) {
		AppLog.d(TAG, "onContainerLeave");
		if (currentFragment != null && currentFragment.isAdded() && currentFragment.isPrepared()) {
			if (currentFragment.isEntered()) {
				currentFragment.onLeave(context);
			}
		}
		setShowApNotification(true);
	}

	public void unregisterObserver(final WebTTListenerStub listener) {
		handler.post(new Runnable() {

			public void run() {
				webEventNotifier.unregisterObserver(listener);
			}
		});
	}

	public boolean removeActivityResultListener(ActivityResultListener listener) {
		if (listener != null && activityResultListeners != null) {
			return activityResultListeners.remove(listener);
		} else {
			return false;
		}
	}

	/**
	 * commit only schedules the add, so right after the first add isAdded is still false and
	 * onEnter is skipped here. Showing the list also hides and clears all AP-scan notifications.
	 */
	public void showRoomList() {
		AppLog.i(TAG, "showRoomList current:" + currentFragment);
		if (currentFragment != null && currentFragment == roomListFragment) {
			return;
		}
		hideCurrentFragment();

		if (roomListFragment == null) {
			roomListFragment = new TTRoomListFragment();
			roomListFragment.setRoomListener(roomListListener);
			roomListFragment.setCallbackAdapter(roomCallbackAdapter);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			applyTransaction(transaction);
			transaction.add(containerId, roomListFragment);
			transaction.commit();
		} else {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			applyTransaction(transaction);
			transaction.show(roomListFragment);
			transaction.commit();
		}
		if (roomListFragment.isAdded()) {
			roomListFragment.onEnter(activity);
		}
		currentFragment = roomListFragment;
		setShowApNotification(false);
		clearAllNotification();
	}

	/**
	 * Unlike the other show methods, this one neither calls onEnter nor changes the notification
	 * setting.
	 */
	public void showLocationLimit() {
		if (currentFragment != null && currentFragment == locationLimitFragment) {
			return;
		}
		hideCurrentFragment();

		if (locationLimitFragment == null) {
			locationLimitFragment = new TTLocationLimitFragment();
			locationLimitFragment.setCallbackAdapter(roomCallbackAdapter);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			applyTransaction(transaction);
			transaction.add(containerId, locationLimitFragment);
			transaction.commit();
		} else {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			applyTransaction(transaction);
			transaction.show(locationLimitFragment);
			transaction.commit();
		}

		currentFragment = locationLimitFragment;

	}

	public void refreshLocationLimit() {
		if (locationLimitFragment != null) {
			locationLimitFragment.refresh();
		}
	}

	/**
	 * The shake screen's clicks go to a TuituiClickHandler bound to this controller. AP-scan
	 * notifications stay on while it is showing.
	 */
	public void showShakeFragment() {
		AppLog.d(TAG, "showShakeFragment");
		if (currentFragment != null && currentFragment == shakeFragment) {
			return;
		}
		hideCurrentFragment();
		if (shakeFragment == null) {
			shakeFragment = new TTShakeFragment();
			shakeFragment.setClickHandler(new TuituiClickHandler(this));
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			shakeFragment.setCallbackAdapter(roomCallbackAdapter);

			applyTransaction(transaction);
			transaction.add(containerId, shakeFragment);
			transaction.commit();
		} else {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			applyTransaction(transaction);
			transaction.show(shakeFragment);
			transaction.commit();
		}
		if (shakeFragment.isAdded()) {
			shakeFragment.onEnter(activity);
		}
		currentFragment = shakeFragment;
		setShowApNotification(true);
	}

	/**
	 * Releases the service and the cat receiver. destroy is what clears the singleton.
	 */
	public void release() {
		if (ttService != null) {
			ttService.release();
		}
		ctpHandler.unregisterCatReceiver(activity);
	}

	public TTService getTTService() {
		return ttService;
	}

	/**
	 * The web service is created lazily on first access, and its events are relayed back to this
	 * controller. synchronized keeps concurrent first calls to one instance.
	 */
	synchronized public WebTTService getWebTTService() {
		if (webTTService == null) {
			webTTService = new WebTTService(new TTWebEventRelay(this));
		}
		return webTTService;
	}

	/** the web room connection */
	public WebTTService getConnection() {
		return getWebTTService();
	}

	/**
	 * Turns room-list actions into controller calls. Creating a room is allowed only when the
	 * device supports AP and AP creation is not blocked, and otherwise an alert explains which
	 * check failed.
	 */
	RoomListListener roomListListener = new RoomListListener() {

		@Override
		public void onNewRoomClicked() {
			if (!WifiAPUtil.isApSupported()) {
				DialogHelper.showAlert(activity, activity.getString(StringIds.tt_ap_not_supported),
						activity.getString(StringIds.dialog_ok), 0);
			} else if (DeviceUtils.isApCreationBlocked(activity)) {
				DialogHelper.showAlert(activity, activity.getString(StringIds.tt_ap_unavailable),
						activity.getString(StringIds.dialog_ok), 0);
			} else {
				startApServer();
			}
		}

		@Override
		public void onRoomSelected(TTRoom mRoom) {
			joinRoom(mRoom);
		}

		@Override
		public void onSearchClicked() {
			showShakeFragment();
		}

		@Override
		public void onHistoryClicked() {
			enterChatRoom(TTRoomType.HISTORY);
		}
	};

	/**
	 * The room list is shown at once while teardown runs on a background thread. roomType is reset
	 * here and the thread works on the type captured before the reset.
	 */
	public void closeRoom() {
		AppLog.d(TAG, "closeRoom currentRoomType:" + roomType);
		// For example, closing an APSERVER room: the thread sends the room-closed event and stops
		// everything, and the AP itself closes 800 ms later on the handler thread. An APCLIENT
		// closes the client connection and leaves the AP after 2500 ms.
		final TTRoomType closingType = roomType;
		roomType = TTRoomType.NOPE;
		ThreadUtils.runInBackground(new Runnable() {

			public void run() {
				AppLog.d(TAG, "closeRoom thread, mRoomType:" + closingType);
				if (closingType == TTRoomType.APSERVER) {
					eventMgr.sendRoomClosed();
					ttService.stopAll();
					handler.postDelayed(new Runnable() {

						public void run() {
							ttService.closeAp();
						}
					}, 800);
				} else if (closingType == TTRoomType.LANSERVER) {
					ttService.stopTcpServer();
				} else if (closingType == TTRoomType.LANCLIENT) {
					ttService.closeAsClient();
				} else if (closingType == TTRoomType.APCLIENT) {
					AppLog.d(TAG, "closeConnectionAsClient");
					ttService.closeAsClient();
					disconnectApDelayed(2500);
				}
			}
		});
		AppLog.i(TAG, "closeRoom showRoomList");
		showRoomList();

	}

	/**
	 * Finishing the chat activity leads back into onActivityResult, which carries out the close
	 * and any pending AP join. When no chat activity is alive, the pending name is dropped
	 * instead, so no AP is joined later.
	 */
	public void exitCurrentRoom() {
		AppLog.d(TAG, "exitCurrentRoom");
		if (currentRoomActivity == null) {
			AppLog.d(TAG, "mCurrentRoomActivity == null");
			pendingApName = null;
		} else {
			Activity chatActivity = currentRoomActivity.get();
			if (chatActivity == null) {
				AppLog.d(TAG, "activity == null");
				pendingApName = null;
			} else {
				AppLog.d(TAG, "退出Activity:" + chatActivity);
				chatActivity.finish();
			}
		}
	}

	/**
	 * Saves the statistics, drops every web listener and clears the singleton, so the next init
	 * builds a new controller. ttService itself is not released here.
	 */
	public void destroy() {
		TTStatController statController = TTStatController.getInstance();
		statController.saveStat(activity);
		webEventNotifier.unregisterAll();
		sInstance = null;

		if (eventMgr != null) {
			eventMgr.unregisterCallerBroadcast();
		}
	}

}
