/*
 * Wraps one process-wide SDK bootstrap (TTServiceBootstrap) behind a singleton, turns app calls
 * into bootstrap calls and keeps a history manager for chat messages. initService creates the
 * singleton once and runs init. init builds the local TTDevice, reads the last message id from
 * history, configures and starts the bootstrap, pushes the user name and avatar, registers the
 * notification click receiver and binds a CatService to CatProxy. SDK callbacks come back through
 * TTServiceBootstrap, which forwards them to mObserverable and uses mHistoryManager and
 * checkAutoRecvBigFile from this class. Methods that dereference mHistoryManager directly need
 * init to have run, because init is the only place it is assigned. closeAp, connectAp and
 * disconnectAp hand their work to ThreadUtils and return before it is done.
 */
package com.solletia.player.core.tuitui;

import android.content.Context;
import android.os.Build;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.tuitui.proxy.CatService;
import com.solletia.player.core.tuitui.setting.SettingPreference;
import com.solletia.player.tuitui.setting.AppSetting;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.ITTIDGenerator;
import com.solletia.tuitui.sdk.TTBootstrap;
import com.solletia.tuitui.sdk.TTConfig;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.network.TTSoftAp;
import com.solletia.tuitui.sdk.spiderhole.CatProxy;

import java.util.Iterator;
import java.util.List;

public class TTService {

	private static final String TAG = "TTService";
	static final String TAG_CAT = "TTCatPlugin#TTService";
	private Context mCtx;
	private boolean mIsInited;
	/**
	 * Every SDK event that TTServiceBootstrap forwards goes to the observers held here; it is
	 * package-visible so the bootstrap can reach it.
	 */
	TTServiceObserverable<TTServiceObserver> mObserverable = new TTServiceObserverable<TTServiceObserver>();
	/**
	 * Created at field initialisation with a back reference to this service, so it exists from
	 * construction on; init later configures and starts it.
	 */
	TTBootstrap mBootStrap = new TTServiceBootstrap(this);

	/**
	 * Read by showNotification; defaults to showing and is changed only by setShowNotifaction.
	 */
	private boolean mShowNotification = true;

	private TTNotification mNotification = new TTNotification();

	int showNotiCounter = 0;

	/**
	 * 判断API是否小于8
	 * 
	 * @return API是否小于8
	 */
	public static boolean checkAPILimit() {
		// True below API 8 (FROYO); on such devices initService does nothing, so getInstance keeps
		// returning null.
		return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO;
	}

	/**
	 * 根据设置决定是否自动接收大文件
	 */
	final void checkAutoRecvBigFile() {
		// The preference is read on every call, so a changed setting takes effect the next time
		// the bootstrap calls this from onStartTcpFinished or onAgreeConnect.
		boolean isAutoRecvBigFile = SettingPreference
				.isAutoRecvBigFile(mCtx);
		mBootStrap.setAutoRecvBigFile(isAutoRecvBigFile);
	}

	public static void clearInstance() {
		// Only drops the static reference; it does not call release, so callers that want the
		// network components and notification receiver stopped must call release first.
		sInstance = null;
	}

	/**
	 * Null until initService has run on a device at API 8 or later, and again after clearInstance.
	 */
	public synchronized static TTService getInstance() {
		return sInstance;
	}

	private static TTService sInstance;

	/**
	 * Last values passed to setUserInfo; init pushes them to the bootstrap, and a null name
	 * becomes an empty string.
	 */
	private String mUserName;

	private String mAvatarPath;

	private TTService() {

	}

	private TTService(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * The mIsInited guard makes a repeated call a no-op; release clears the flag.
	 */
	private void init(String guid) {
		if (mIsInited) {
			return;
		}

		// The local device is announced with fixed ports: TCP 8792, UDP 8791 and HTTP 8793.
		TTDevice localDevice = new TTDevice();
		localDevice.setAppName("DemoPlayer");
		localDevice.setDeviceModel(android.os.Build.MODEL);
		localDevice.setDeviceManufacturer(android.os.Build.MANUFACTURER);
		localDevice.setAppPkg("com.solletia.player");
		localDevice.setAppManufacturer("DemoVendor");
		localDevice.setGuid(guid);
		localDevice.setLocalDevice(true);
		localDevice.setTcpPort(8792);
		localDevice.setUdpPort(8791);
		localDevice.setHttpPort(8793);

		AppLog.info(TAG, "initService device:" + localDevice + " inited:"
				+ mIsInited + " host:" + localDevice.getHost());

		// 初始化历史消息管理器，以获取上一条消息的id
		mHistoryManager = new TTHistoryManager(mCtx);
		// The history manager has to be built before this point, because its last stored message
		// id is passed into mBootStrap.init along with the device and config.
		int lastMsgId = mHistoryManager.getLastMsgId();
		AppLog.info(TAG, "initService lastMsgId:" + lastMsgId);

		// Rooms are capped at 4 members; save paths and the AP scan interval come from AppSetting.
		TTConfig ttConfig = new TTConfig();
		ttConfig.setSaveFilePath(AppSetting.getFileSavePath())
				.setSavePreviewPath(AppSetting.getThumbPreivewPath())
				.setScanApInteval(AppSetting.SCAN_AP_INTERVAL)
				.setMaxRoomMemberCount(4);
		mBootStrap.init(mCtx, localDevice, lastMsgId, ttConfig);

		// Set after the bootstrap is configured and before it starts, so isInited reports true
		// from here on.
		mIsInited = true;

		mBootStrap.start();

		mBootStrap.setUserName(mUserName == null ? "" : mUserName);
		mBootStrap.setUserAvatarPath(mAvatarPath);

		// Paired with unregisterClickBoradcast in release.
		mNotification.registerClickBoradcast(mCtx);

		// 向猫眼代理注册服务
		CatService catService = new CatService();
		catService.setService(TTService.this);
		CatProxy.getInstance().setProxy(catService);
	}

	public synchronized static void initService(Context ctx, String guid) {
		// Repeat calls are ignored while a singleton exists, so the guid and context from the
		// first successful call are kept.
		if (!checkAPILimit()) {
			if (sInstance == null) {
				AppLog.info(TAG, "new TuiTuiService guid:" + guid);
				sInstance = new TTService(ctx);
				sInstance.init(guid);
			}
		}
	}

	public boolean isInited() {
		return mIsInited;
	}

	/**
	 * 是否作为client端连接
	 */
	public boolean isConnectedAsClient() {
		return mBootStrap.isConnectedAsClient();
	}

	/**
	 * 获取作为客户端时的连接
	 * 
	 * @return mBootStrap为空时返回null
	 */
	public TTConnection getConnectionAsClient() {
		return mBootStrap == null ? null : mBootStrap.getConnectionAsClient();
	}

	/**
	 * 连接某一台设备
	 * 
	 * @param device
	 */
	public void connectDevice(TTDevice device) {
		if (device == null) {
			throw new IllegalArgumentException("device is null");
		}
		mBootStrap.connectDevice(device);
	}

	/**
	 * 断开作为客户端的连接，并停止所有网络组件
	 */
	public void closeAsClient() {
		// The client connection is closed before every network component is stopped.
		if (mBootStrap != null) {
			mBootStrap.closeConnectionAsClient();
			mBootStrap.stopAll();
		}
	}

	public void closeConnection(TTConnection connection) {
		if (mBootStrap != null) {
			mBootStrap.closeConnection(connection, 0);
		}
	}

	/**
	 * 是否创建成功热点
	 */
	public boolean isApCreated() {
		// Unlike the query methods, which return null, false or 0 when there is no bootstrap, the
		// AP methods throw.
		if (mBootStrap == null) {
			throw new RuntimeException("mbootstrap null");
		} else {
			return mBootStrap.isApCreated();
		}
	}

	/**
	 * 创建一个热点
	 * 
	 * @param apName
	 */
	public void createAp(String apName) {
		if (mBootStrap == null) {
			throw new RuntimeException("mbootstrap null");
		}
		mBootStrap.createAp(apName);
	}

	/**
	 * 在后台关闭热点
	 */
	public void closeAp() {
		if (mBootStrap == null) {
			throw new RuntimeException("mbootstrap null");
		}
		// Runs on a ThreadUtils worker and returns at once; no result is reported here, but AP
		// events reach observers through onApClosed.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				mBootStrap.closeAp();
			}
		});
	}

	/**
	 * 在后台连接热点
	 * 
	 * @param apName
	 */
	public void connectAp(final String apName) {
		// Returns at once; AP connection progress reaches observers through onConnectApFinished.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				mBootStrap.connectAp(apName);
			}
		});
	}

	/**
	 * 在后台断开连接到其他手机热点的连接
	 */
	public void disconnectAp() {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				mBootStrap.disconnectAp();
			}
		});
	}

	/**
	 * 停止所有网络组件
	 */
	public void stopAll() {
		if (mBootStrap != null) {
			mBootStrap.stopAll();
		}
	}

	/**
	 * 获取当前正在连接着的客户端
	 */
	public List<TTDevice> getConnectedDevices() {
		return mBootStrap == null ? null : mBootStrap.getConnectedDevices();
	}

	/**
	 * 发送局域网设备扫描命令，UDP未启动或发送失败时返回false
	 */
	public boolean scanLanDevice() {
		AppLog.info(TAG, "scanLanDevice");
		// Returns false without sending when UDP is not running. Any exception thrown while
		// sending is logged and also gives false.
		if (!mBootStrap.isUdpStarted()) {
			AppLog.error(TAG, "scanLanDevice bootStrap not started");
			return false;
		}

		try {
			mBootStrap.sendScanDeviceCmd();
			return true;
		} catch (Exception e) {
			AppLog.error(TAG, "scanLanDevice exp:" + e.getMessage());
		}
		return false;
	}

	public void stopUdp() {
		if (mBootStrap != null) {
			mBootStrap.stopUdp();
		}
	}

	public void startScanAp() {
		// Scan results arrive through onApScaned, which notifies observers and then may show a
		// notification.
		mBootStrap.startScanAp(mCtx);
	}

	public void stopScanAp() {
		mBootStrap.stopScanAp(mCtx);
	}

	public ITTIDGenerator getIdGen() {
		return mBootStrap.getIdGen();
	}

	public List<TTSoftAp> getLastScanedAp() {
		return mBootStrap == null ? null : mBootStrap.getLastScanedAp();
	}

	/**
	 * 获取本地设备
	 */
	public TTDevice getLocalDevice() {
		return mBootStrap == null ? null : mBootStrap.getLocalDevice();
	}

	/**
	 * 获取本地设备外的其他设备
	 */
	public List<TTDevice> getOtherConnectedClients() {
		return mBootStrap == null ? null : mBootStrap
				.getOtherConnectedClients();
	}

	/**
	 * 获取本地设备外的其他设备,过滤掉本地设备
	 */
	public List<TTDevice> getOtherConnectedClientsNoLocal() {
		return mBootStrap == null ? null : mBootStrap
				.getOtherConnectedClientsNoLocal();
	}

	public int getConnectedClientsCount(boolean includeLocal) {
		return mBootStrap == null ? 0 : mBootStrap
				.getConnectedClientsCount(includeLocal);
	}

	/**
	 * 发送资源
	 * 
	 * @param msg
	 */
	public void sendResource(TTChatMessage msg) {
		// The role follows the TCP server state: when it is started the message goes out as
		// server, otherwise as client. Either way the message is then saved to history, whatever
		// the send outcome.
		boolean isServer = isTcpServerStarted();
		AppLog.info(TAG, "sendResource isServer:" + isServer + " res:" + msg);

		if (isServer) {
			sendResourceAsServer(msg);
		} else {
			sendResourceAsClient(msg);
		}

		AppLog.info(TAG, "save history");
		mHistoryManager.save(msg);
	}

	/**
	 * 发送资源
	 * 
	 * @param msgs
	 */
	public void sendResources(List<TTChatMessage> msgs) {

		AppLog.info(TAG, "addTasks size:" + msgs);
		// A null or empty list sends and saves nothing.
		if (msgs == null || msgs.size() == 0) {
			return;
		}

		// Messages are sent and saved one at a time, in list order.
		for (TTChatMessage msg : msgs) {
			sendResource(msg);
		}
	}

	private void sendResourceAsClient(TTChatMessage res) {
		if (mBootStrap != null) {
			mBootStrap.sendResourceAsClient(res);
		}
	}

	private void sendResourceAsServer(TTChatMessage res) {
		AppLog.info(TAG, "sendResourceAsServer:" + res);

		// Logs and drops the message when there is no bootstrap; sendResource still saves it to
		// history afterwards.
		if (mBootStrap == null) {
			AppLog.error(TAG, "mBootStrap is null");
			return;
		}
		mBootStrap.sendResourceAsServer(res);
	}

	public boolean isTcpServerStarted() {
		return mBootStrap == null ? false : mBootStrap.isTcpStarted();
	}

	public boolean isUdpStarted() {
		return mBootStrap == null ? false : mBootStrap.isUdpStarted();
	}

	public boolean isHttpServerStarted() {
		return mBootStrap == null ? false : mBootStrap.isHttpStarted();
	}

	public void stopTcpServer() {
		if (mBootStrap != null) {
			mBootStrap.stopTcpServer();
		}
	}

	public void registerObserver(TTServiceObserver observer) {
		mObserverable.registerObserver(observer);
	}

	public void unregisterObserver(TTServiceObserver observer) {
		// Any exception from unregistering is printed and swallowed, so it never reaches the
		// caller.
		try {
			mObserverable.unregisterObserver(observer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void release() {
		AppLog.info(TAG, "release");
		// Observers are removed before the bootstrap is released, so events raised during release
		// are not delivered to them.
		mObserverable.unregisterAll();
		if (mBootStrap != null) {
			mBootStrap.release();
		}

		mNotification.unregisterClickBoradcast(mCtx);
		// Only the flag is reset and sInstance stays set, so a later initService call does not
		// rebuild or re-init this instance.
		mIsInited = false;

	}

	final void showNotification(List<TTSoftAp> softAps) {
		// Called by the bootstrap's onApScaned after observers have been told about the scan.
		AppLog.info(TAG, "showNotification show?" + mShowNotification);

		if (!mShowNotification) {
			return;
		}

		mNotification.showNotifactions(mCtx, softAps);

	}

	public void cancelNotification(String ap) {
		mNotification.cancelNotifaction(mCtx, ap);
	}

	public void clearAllNotification() {
		mNotification.clearAllNotifaction(mCtx);
	}

	public void setNotifictionClickListener(TTNotification.TTNotificationListener listener) {
		mNotification.setListener(listener);
	}

	public void setShowNotifaction(boolean show) {
		mShowNotification = show;
	}

	/**
	 * 保存接受用户消息的历史记录
	 * 
	 */
	ITTHistoryManager mHistoryManager;

	public void resetHistoryCursor() {
		if (mHistoryManager != null) {
			mHistoryManager.resetCursor();
		}
	}

	public boolean getHistoryMessages(List<TTChatMessage> retsult) {
		// Fills retsult with messages and returns whether more remain after them.
		boolean hasMore = mHistoryManager.getMessages(retsult);
		AppLog.info(TAG, "getHistoryMessages hasMore:" + hasMore);
		return hasMore;
	}

	public int getHisotryCount() {
		return mHistoryManager == null ? 0 : mHistoryManager.getMessageCount();
	}

	public boolean hasMoreHistoryMessage() {
		boolean hasMore = mHistoryManager.hasMoreMessage();
		AppLog.info(TAG, "hasMoreHistoryMessage :" + hasMore);
		return hasMore;
	}

	public void setUserInfo(String userName, String userAvatarPath) {
		mUserName = userName;
		mAvatarPath = userAvatarPath;

		// Values are stored for init and also pushed to the bootstrap at once.
		if (mBootStrap != null) {
			mBootStrap.setUserName(userName);
			mBootStrap.setUserAvatarPath(userAvatarPath);
		}
	}

	public void setHistoryMessageLimit(int limit) {
		AppLog.info(TAG, "setHistoryMessageLimit:" + limit);
		mHistoryManager.setLimit(limit);
	}

	public boolean deleteHistory(Iterator<TTChatMessage> iterator) {
		return mHistoryManager.delete(iterator);
	}

	public boolean deleteAllHistory() {
		return mHistoryManager.deleteAll();
	}

	public void setBigFileRecv(String guid, int msgId) {
		if (mBootStrap == null) {
			AppLog.error(TAG, "mBootStrap null");
		} else {
			mBootStrap.setBigFileRecv(guid, msgId);
		}
	}

	public void cancelHttpClientrTask(String guid, int msgId) {
		AppLog.info(TAG, "cancelHttpClientrTask msgId:" + msgId);
		if (mBootStrap == null) {
			AppLog.error(TAG, "mBootStrap null");
		} else {
			mBootStrap.cancelHttpClientTask(guid, msgId);
		}
	}

	public void cancelHttpServerTask(int msgId) {
		AppLog.info(TAG, "cancelTask msgId:" + msgId);
		if (mBootStrap == null) {
			AppLog.error(TAG, "mBootStrap null");
		} else {
			mBootStrap.cancelHttpServerTask(msgId);
		}
	}

	public boolean isHttpClientHaveRunningTask() {
		// False when the bootstrap or its HTTP service is missing; otherwise reports whether the
		// HTTP client has a task running.
		return mBootStrap != null && mBootStrap.getHttpService() != null ? mBootStrap
				.getHttpService().isClientHaveRunningTask() : false;
	}

	public int newMessageId() {
		// Takes ids from the same generator that getIdGen exposes.
		return mBootStrap.getIdGen().newMessageId();
	}

	public void sendCatStatus(int status) {
		AppLog.info(TAG, "TTService 发送猫眼状态:" + status);
		// Like the other cat and task commands below, this logs and does nothing when there is no
		// bootstrap.
		if (mBootStrap == null) {
			AppLog.error(TAG, "sendCatStatus mBootStrap null");
		} else {
			mBootStrap.sendCatStatus(status);
		}
	}

	public void sendCatTakePicCmd(String targetGuid, TTDevice device) {
		AppLog.info(TAG, "sendTaskPicCmd targetGuid:" + targetGuid);
		if (mBootStrap == null) {
			AppLog.error(TAG, "snedCatTakePicCmd mBootStrap null");
		} else {
			mBootStrap.sendCatTakePicCmd(targetGuid, device);
		}
	}

}
