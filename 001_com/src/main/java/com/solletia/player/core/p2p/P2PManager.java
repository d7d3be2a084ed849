/*
 * Wraps a bound P2P service behind the P2pManager interface as one shared manager, which is
 * created and bound on the first getInstance or getUnofficialInstance call. bindToService starts
 * and binds the service, and P2PServiceConnection fills p2pService later. Until then, and after an
 * unbind or a disconnect, most wrapper methods return a default such as -1000, -1, 0, null, false
 * or true. Service callbacks are turned into Message codes 1 to 5 and posted to P2PManagerHandler,
 * which calls the matching notify method on the main looper. Each notify method copies its
 * listener list before looping, so a listener may add or remove listeners from inside its
 * callback.
 */
package com.solletia.player.core.p2p;

import android.content.Context;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.Message;
import android.os.RemoteException;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.settings.PathSettings;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.p2p.service.IP2PService;
import com.solletia.player.core.p2p.service.IP2PServiceCallback;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.core.p2p.service.P2PService;
import com.solletia.player.core.p2p.service.PlayTaskParam;
import com.solletia.player.core.player.HistoryInfo;
import com.solletia.player.core.vip.VipManager;

import java.util.ArrayList;
import java.util.List;

/**
 * P2P管理器.封装了对P2P引擎操作的细节.
 */

public class P2PManager implements P2pManager {
	/** 日志TAG */
	private static final String TAG = "P2PManager";

	/** 本类单例 */
	private static P2PManager instance;

	/** 上下文 */
	private Context context;

	/** P2P运行状态监听器集合 */
	private List<P2PStateListener> stateListeners = new ArrayList<P2PStateListener>(
			2);

	/** 错误状态监听集合 */
	private List<P2PErrorListener> errorListeners = new ArrayList<P2PErrorListener>(
			2);

	/** 下载完成监听器 */
	private List<DownloadCompleteListener> downloadCompleteListeners = new ArrayList<DownloadCompleteListener>(
			2);

	/** 所有下载完成监听器 */
	private List<DownloadFinishedListener> downloadFinishedListeners = new ArrayList<DownloadFinishedListener>(
			2);

	/** 下载文件不存在监听器 */
	private List<FileNotExistListener> fileNotExistListeners = new ArrayList<FileNotExistListener>(
			2);

	/** P2P运行状态 */
	int state = 0;

	/** P2P服务实例 */
	IP2PService p2pService;

	/** P2P服务是否已经被释放,true为已经调用release方法. */
	boolean released = false;

	/**
	 * P2P服务的回调
	 */
	IP2PServiceCallback.Stub serviceCallback = new IP2PServiceCallback.Stub() {

		// Service callbacks can arrive off the main thread, so each one only packs its data into a
		// Message for the main-looper handler. onConnected sends code 2, which the handler sends
		// to notifyDiskNotEnough.
		@Override
		/** @see com.solletia.player.core.p2p.service.IP2PServiceCallback#onConnected() */
		public void onConnected() throws RemoteException {
			Logger.debug(TAG, "mP2PServiceCallback onDiskSpaceNotEnough");
			// 由于这个操作将在UI线程中调用,因此做相应处理
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onProgressChanged(int state) throws RemoteException {
			Logger.debug(TAG, "mP2PServiceCallback onP2PStateChanged,state: "
					+ state);
			// The state goes through postStateChanged as code 1 with the value in arg1, and
			// notifyStateChanged then stores and dispatches it.
			postStateChanged(state);
		}

		@Override
		public void onTaskCompleted(String hash) throws RemoteException {
			Logger.debug(TAG, "mP2PServiceCallback onNetTaskDownloadComplete");
			// Code 3, with the hash in obj, reaches notifyDownloadComplete on the main looper.
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = hash;
			handler.sendMessage(msg);
		}

		@Override
		public void onTaskFailed(String hash) throws RemoteException {
			Logger.debug(TAG, "mP2PServiceCallback onNetTaskDownloadComplete");
			// A failed task posts code 4, which the handler routes to notifyDownloadFinished, so
			// finished listeners also receive the hash of a failed task.
			Message msg = handler.obtainMessage();
			msg.what = 4;
			msg.obj = hash;
			handler.sendMessage(msg);
		}

		@Override
		public void onMessage(String hash) throws RemoteException {
			Logger.debug(TAG, "mP2PServiceCallback onFileNotExist hash : " + hash);
			// Code 5 routes the hash to notifyFileNotExist.
			Message msg = handler.obtainMessage();
			msg.what = 5;
			msg.obj = hash;
			handler.sendMessage(msg);
		}
	};

	/** P2P服务连接监听 */
	private P2PServiceConnection serviceConnection;

	/** P2P管理器主线程处理器. */
	P2PManagerHandler handler;

	/** 是否为正式版 */
	boolean officialApp = true;

	/** P2P下载路径 */
	String p2pDownloadPath = null;

	/**
	 * 创建P2P管理器.
	 * 
	 * @param context
	 *            应用程序上下文
	 */
	private P2PManager(Context context) {
		this.context = context;
		// The handler is bound to the main looper, so every notify method, and with it every
		// listener, runs on the main thread whatever thread posted the message.
		handler = new P2PManagerHandler(this, context.getMainLooper());
	}

	/**
	 * 分发状态改变事件.
	 * 
	 * @param state
	 *            状态常量
	 */
	void notifyStateChanged(int state) {
		// The field is updated before the listeners run, so a listener that calls getState inside
		// onStateChanged already sees the new value.
		this.state = state;

		// 变更状态时,发送给所有的监听器
		List<P2PStateListener> snapshot = new ArrayList<P2PStateListener>(
				stateListeners);
		int count = snapshot.size();
		for (int i = 0; i < count; i++) {
			P2PStateListener listener = snapshot.get(i);
			listener.onStateChanged(state);
		}

	}

	/**
	 * 获取P2P 管理器.
	 * 
	 * @return P2P管理器
	 */
	public static synchronized P2pManager getInstance() {
		// Creation is lazy and synchronized. The first caller of either getter decides the binding
		// flag, and a later call to the other getter returns the same instance without binding
		// again. Binding completes asynchronously, so a freshly returned manager may still have no
		// service.
		if (null == instance) {

			// 创建
			instance = new P2PManager(PlayerApplication.getAppContext());
			instance.bindToService(true);
			Logger.info(TAG, "getP2PManager");
		}

		return instance;
	}

	/**
	 * 获取独立的P2P 管理器.<br>
	 * 非正式版服务使用次方法获取管理器.
	 * 
	 * @return P2P管理器
	 */
	public static synchronized P2pManager getUnofficialInstance() {
		if (null == instance) {

			// 创建
			instance = new P2PManager(PlayerApplication.getAppContext());
			// Same as getInstance except that the service is told it was not started by the
			// official app. If getInstance ran first, this flag is never sent.
			instance.bindToService(false);
			Logger.info(TAG, "getP2PManager");
		}

		return instance;
	}

	/**
	 * 查询是否存在实例.
	 * 
	 * @return 是否
	 */
	public static boolean hasInstance() {
		return null != instance;
	}

	/**
	 * 释放实例.
	 */
	public static void releaseInstance() {
		// Only the static reference is dropped: nothing is unbound and no listeners are cleared,
		// since unbinding happens only in stopAndRelease. The next getter call builds and binds a
		// new manager.
		instance = null;
	}

	/**
	 * 分发磁盘空间不足事件.
	 */
	final void notifyDiskNotEnough() {
		List<P2PErrorListener> snapshot = new ArrayList<P2PErrorListener>(
				errorListeners);
		int count = snapshot.size();
		for (int i = 0; i < count; i++) {
			P2PErrorListener listener = snapshot.get(i);
			listener.onP2pErrorWithDiskNotEnough();
		}
	}

	/**
	 * 解绑P2P服务.
	 */
	private void unbindP2pService() {
		// The two null checks make a second release do nothing. Clearing p2pService makes later
		// calls take their service-unavailable defaults, and clearing serviceConnection keeps the
		// same connection from being unbound twice.
		if (null != context) {
			if (null != serviceConnection) {
				context.unbindService(serviceConnection);
				Logger.info(TAG, "unbindService");

				p2pService = null;
				serviceConnection = null;
			}
		}
	}

	/**
	 * 分发下载完成事件.
	 */
	final void notifyDownloadComplete(String hash) {
		List<DownloadCompleteListener> snapshot = new ArrayList<DownloadCompleteListener>(
				downloadCompleteListeners);
		int count = snapshot.size();
		for (int i = 0; i < count; i++) {
			DownloadCompleteListener listener = snapshot.get(i);
			listener.onDownloadComplete(hash);
		}
	}

	/**
	 * 分发所有的文件下载完成事件.
	 * 
	 * @param hash
	 *            下载完成的文件hash
	 */
	final void notifyDownloadFinished(String hash) {
		List<DownloadFinishedListener> snapshot = new ArrayList<DownloadFinishedListener>(
				downloadFinishedListeners);
		int count = snapshot.size();
		for (int i = 0; i < count; i++) {
			DownloadFinishedListener listener = snapshot.get(i);
			listener.onDownloadFinished(hash);
		}
	}

	/**
	 * 分发文件不存在事件.
	 * 
	 * @param hash
	 *            文件的hash
	 */
	final void notifyFileNotExist(String hash) {
		List<FileNotExistListener> snapshot = new ArrayList<FileNotExistListener>(
				fileNotExistListeners);
		int count = snapshot.size();
		for (int i = 0; i < count; i++) {
			FileNotExistListener listener = snapshot.get(i);
			listener.onFileNotExist(hash);
		}
	}

	/**
	 * 获取P2P引擎的当前运行状态.
	 * 
	 * @return 运行状态,0-停止状态，1-正在运行状态，2-错误状态
	 */
	@Override
	public int getState() {
		return state;
	}

	/**
	 * 获取任务的状态.
	 * 
	 * @param hash
	 *            任务的文件Hash
	 * @return 文件的下载状态
	 */
	@Override
	public int getTaskStatus(String hash) {
		// -1000 is returned when no service is bound or the call throws. Here the exception is
		// dropped without a stack trace.
		int ret = -1000;
		try {
			if (null != p2pService) {
				ret = p2pService.queryTaskStatus(hash);
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 
	 * 设置任务丢弃.
	 * 
	 * @param hash
	 *            任务的文件Hash
	 * @param place
	 *            丢弃的位置
	 */
	@Override
	public int setTaskLimit(String hash, long place) {
		int ret = -1000;
		try {
			if (null != p2pService) {
				// The place value is passed to the service's setTaskOffset. The result is the
				// service's code, or -1000 when it is unavailable.
				ret = p2pService.setTaskOffset(hash, place);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 设置任务选项.
	 * 
	 * @param hash
	 *            任务的文件Hash
	 * @param option
	 *            选项
	 * @return 错误码
	 */
	@Override
	public int setTaskOption(String hash, boolean option) {
		int ret = -1000;
		try {
			if (null != p2pService) {
				ret = p2pService.setTaskFlag(hash, option);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 创建任务.
	 * 
	 * @param path
	 *            资源标识URL地址
	 * @param localPort
	 *            本地HTTP代理端口
	 * @param playTaskParam
	 *            播放任务参数
	 * @return 本地播放URL,如http://127.0.0.1:8080/xxxooooo.avi(因为这里创建了一个本地Server,让NetPlayer可以通过HTTP播放P2P控件下载的数据)
	 */
	@Override
	public String createTask(String path, int localPort,
			PlayTaskParam playTaskParam) {
		String createTask;
		try {
			// There is no null check here. With no service bound, the call throws
			// NullPointerException, which is caught below and yields an empty string. A dead
			// binder yields the string -2000 instead, so callers can tell a lost connection from
			// other failures.
			createTask = p2pService.createPlayUrl(path, localPort,
					playTaskParam);
			// For a VIP user, every network task the service lists is passed to stopTask right
			// after the play URL is created.
			if (VipManager.getInstance().isVip()) {
				stopAllTasks();
			}
		} catch (DeadObjectException e) {
			// 客户端与服务端已经断开连接

			createTask = "-2000";
		} catch (Exception e) {
			createTask = "";
		}
		return createTask;
	}

	/**
	 * 查询任务信息.
	 * 
	 * @param url
	 *            本地播放的QVOD URL.
	 * @param playIndex
	 *            影片在种子中的位置
	 * @return 影片的数据信息，属性之间使用","分割。<br/>
	 *         hash：影片唯一的标识
	 *         ,filesize：影片的大小,cacheFile:缓存到本地文件名,localip:播放的IP地址
	 */
	@Override
	public String queryTaskInfo(String url, String playIndex) {
		String resolveTaskUrl;
		try {
			// This follows the same convention as createTask: -2000 for a dead binder, and an
			// empty string for any other failure, including having no service.
			resolveTaskUrl = p2pService.resolveTaskUrl(url, playIndex);
		} catch (DeadObjectException e) {
			// 客户端与服务端已经断开连接

			resolveTaskUrl = "-2000";
		} catch (Exception e) {
			resolveTaskUrl = "";
		}
		return resolveTaskUrl;
	}

	/**
	 * 查询所有的下载任务.
	 * 
	 * @return 下载任务列表
	 */
	@Override
	public List<NetTaskInfo> queryNetTasks(String hash, List<NetTaskInfo> param) {
		try {
			if (null != p2pService) {
				// Returns null, not an empty list, when the service is missing or fails.
				// stopAllTasks checks for that.
				return p2pService.mergeNetTasks(hash, param);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 设置最大任务数.
	 * 
	 * @param maxTasks
	 *            最大任务数
	 */
	@Override
	public void setTaskPriority(int maxTasks) {
		try {
			if (null != p2pService) {
				// maxTasks goes to the service's setMaxTasks. Without a service nothing happens
				// and no error is reported.
				p2pService.setMaxTasks(maxTasks);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 添加P2P错误监听器.
	 * 
	 * @param listener
	 *            P2P错误监听器
	 */
	@Override
	public void addErrorListener(P2PErrorListener listener) {
		// The listener lists have no duplicate check. A listener added twice is notified twice per
		// event until both entries are removed.
		errorListeners.add(listener);
	}

	/** 
	 * @see com.solletia.player.core.p2p.P2pManager#addFileNotExistListener(com.solletia.player.core.p2p.FileNotExistListener) 
	 */
	@Override
	public void addFileNotExistListener(FileNotExistListener listener) {
		fileNotExistListeners.add(listener);
	}

	/**
	 * 添加所有下载任务完成监听器.
	 * 
	 * @param listener
	 *            添加所有下载任务完成监听器
	 */
	@Override
	public void addDownloadFinishedListener(DownloadFinishedListener listener) {
		downloadFinishedListeners.add(listener);
	}

	/**
	 * 添加P2P运行状态事件监听器.
	 * 
	 * @param listener
	 *            P2P运行状态事件监听器
	 */
	@Override
	public void addStateListener(P2PStateListener listener) {
		stateListeners.add(listener);
	}

	/**
	 * 添加观看历史.
	 * 
	 * @param history
	 *            历史记录
	 */
	@Override
	public void saveHistory(HistoryInfo history) {
		try {
			if (null != p2pService) {
				// Only RemoteException is caught here, whereas the other wrappers catch every
				// Exception.
				p2pService.addHistory(history);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置任务页.
	 * 
	 * @param url
	 *            本地播放的 QVOD URL.
	 * @param page
	 *            页
	 */
	@Override
	public void setTaskPage(String url, int page) {
		try {
			if (null != p2pService) {
				// The page value is forwarded to the service's setTaskPriority.
				p2pService.setTaskPriority(url, page);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新任务参数.
	 * 
	 * @param url
	 *            本地播放的 QVOD URL.
	 * @param param
	 *            参数
	 */
	@Override
	public void updateTaskParam(String url, PlayTaskParam param) {
		try {
			if (null != p2pService) {
				// The new parameters reach the service through startPlayTask on the same URL.
				p2pService.startPlayTask(url, param);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止所有任并释放p2p资源.并停止P2P服务
	 * 
	 * @param stopTask
	 *            是否终止任务
	 */
	@Override
	public void stopAndRelease(boolean stopTask) {

		// 标记已释放，断开连接时不再分发错误状态
		released = true;

		// released is set before unbinding so that the disconnect handler does not report the
		// error state. The service call has to come before unbindP2pService, which nulls
		// p2pService. stopTask is forwarded to the service's setWifiOnly.
		try {
			if (null != p2pService) {
				p2pService.setWifiOnly(stopTask);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.info(TAG, "release stopTask : " + stopTask + "  mP2PService : "
				+ p2pService);

		// 释放服务
		unbindP2pService();
	}

	/**
	 * 移动任务文件.
	 * 
	 * @param sourceFileName
	 *            源任务文件名
	 * @param targetFileName
	 *            目的任务文件名
	 * @param overwrite
	 *            是否强制覆盖
	 * @return true成功
	 */
	@Override
	public boolean moveTaskFile(String sourceFileName, String targetFileName,
			int overwrite) {
		try {
			if (null != p2pService) {
				// false covers both a missing service and a thrown exception, so callers cannot
				// tell either apart from the service itself returning false.
				return p2pService.verifyTaskSign(sourceFileName,
						targetFileName, overwrite);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 查询页状态.
	 * 
	 * @param page
	 *            页
	 * @return 页状态
	 */
	@Override
	public int queryPageState(int page) {
		int ret = -1000;
		try {
			if (null != p2pService) {
				// The page goes to the service's getPeerCount. -1000 is returned when the service
				// is unavailable.
				ret = p2pService.getPeerCount(page);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 取得任务传输进度.
	 * 
	 * @param hash
	 *            任务的文件Hash
	 * @return 任务进度(*1000).
	 */
	@Override
	public int getTaskProgress(String hash) {
		int ret = -1000;
		try {
			if (null != p2pService) {
				// -1000 is returned when unavailable, and exceptions are dropped silently, as in
				// getTaskStatus.
				ret = p2pService.getTaskSpeed(hash);
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 设置当前播放文件比例.
	 * 
	 * @param fileName
	 *            文件名称
	 * @param argValue
	 *            参数值
	 * @return 比例
	 */
	@Override
	public int setPlayFileRate(String fileName, int argValue) {
		try {
			if (null != p2pService) {
				// Returns -1, not -1000, when the service is missing or throws. The debug log line
				// shows which of the two cases happened.
				return p2pService.getTaskRate(fileName, argValue);
			} else {
				Logger.debug(TAG, "setPlayFileRate mP2PService is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug(TAG, "setPlayFileRate mP2PService Exception!");
		}
		return -1;
	}

	/**
	 * 停止P2P服务.
	 */
	@Override
	public void pauseAll() {
		try {
			if (null != p2pService) {
				// Forwards to the service's stopService.
				p2pService.stopService();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除错误监听器.
	 * 
	 * @param listener
	 *            监听器
	 */
	@Override
	public void removeErrorListener(P2PErrorListener listener) {
		// ArrayList.remove drops only the first matching entry. A removal during dispatch affects
		// only later events.
		errorListeners.remove(listener);
	}

	/** 
	 * @see com.solletia.player.core.p2p.P2pManager#removeFileNotExistListener(com.solletia.player.core.p2p.FileNotExistListener) 
	 */
	@Override
	public void removeFileNotExistListener(FileNotExistListener listener) {
		fileNotExistListeners.remove(listener);
	}

	/**
	 * 移除全部下载完成监听器.
	 * 
	 * @param listener
	 *            监听器
	 */
	@Override
	public void removeDownloadFinishedListener(DownloadFinishedListener listener) {
		downloadFinishedListeners.remove(listener);
	}

	/**
	 * 移除P2P状态改变监听器.
	 * 
	 * @param listener
	 *            监听器
	 */
	@Override
	public void removeStateListener(P2PStateListener listener) {
		stateListeners.remove(listener);
	}

	/**
	 * 设置是否只用wifi.
	 * 
	 * @param wifiOnly
	 *            只用wifi
	 */
	@Override
	public void setWifiOnly(boolean wifiOnly) {
		try {
			if (null != p2pService) {
				// The flag is forwarded to the service's setSeedingEnabled.
				p2pService.setSeedingEnabled(wifiOnly);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置任务名称.
	 * 
	 * @param fileName
	 *            源文件名
	 * @param description
	 *            文件描述
	 * @return 成功与否
	 */
	@Override
	public boolean setTaskName(String fileName, String description) {
		try {
			if (null != p2pService) {
				// true means only that bindTaskFile returned without throwing. The service's own
				// outcome is not checked.
				p2pService.bindTaskFile(fileName, description);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 更改任务路径.
	 * 
	 * @param fileName
	 *            源文件名
	 * @param targetFileName
	 *            目标文件名
	 */
	@Override
	public boolean changeTaskPath(String fileName, String targetFileName) {
		try {
			if (null != p2pService) {
				// The result is the service's isTaskExist answer for the two names, or false when
				// it is unavailable.
				return p2pService.isTaskExist(fileName, targetFileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 取得任务数.
	 * 
	 * @return 当前任务数.
	 */
	@Override
	public int getTaskCount() {
		int ret = -1000;
		try {
			if (null != p2pService) {
				// The count comes from the service's getConnectionCount, with -1000 when it is
				// unavailable.
				ret = p2pService.getConnectionCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 取得某任务的优先级.
	 * 
	 * @param fileName
	 *            文件名
	 * @return 任务优先级
	 */
	@Override
	public int getTaskSpeed(String fileName) {
		int ret = -1000;
		try {
			if (null != p2pService) {
				// Forwards to the service's getTaskPriority, with -1000 when it is unavailable.
				ret = p2pService.getTaskPriority(fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/** 
	 * @see com.solletia.player.core.p2p.P2pManager#setOnWhichPage(int) 
	 */
	@Override
	public int setOnWhichPage(int page) {
		try {
			if (null != p2pService) {
				// Returns the service's getTaskCountByType for the page, or -1 when it is missing
				// or throws.
				return p2pService.getTaskCountByType(page);
			} else {
				Logger.debug(TAG, "setOnWhichPage mP2PService is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug(TAG, "setOnWhichPage mP2PService Exception!");
		}
		return -1;
	}

	/**
	 * 设置自动启动标记.
	 * 
	 * @param active
	 *            是否启动服务
	 * @return 错误码
	 */
	@Override
	public int setAutoStart(boolean active) {
		try {
			if (null != p2pService) {
				// The service's setBackgroundMode receives the flag. The method returns 0 even
				// when no service is bound or the call throws.
				p2pService.setBackgroundMode(active);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 删除任务文件.
	 * 
	 * @param fileName
	 *            源文件名
	 */
	@Override
	public void removeTaskFile(String fileName) {
		try {
			if (null != p2pService) {
				// Forwards to the service's cancelTask. Failures are only printed.
				p2pService.cancelTask(fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除任务.
	 * 
	 * @param fileName
	 *            文件名
	 * @return 错误码
	 */
	@Override
	public int deleteTask(String fileName) {
		int ret = -1000;
		try {
			if (null != p2pService) {
				// Returns the service's getTaskFileType code for the name, or -1000 when it is
				// unavailable.
				ret = p2pService.getTaskFileType(fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 停止所有任务.
	 */

	/** 
	 * @see com.solletia.player.core.p2p.P2pManager#stopAllTasks() 
	 */
	@Override
	public void stopAllTasks() {
		// An empty hash and a null list go to mergeNetTasks. A null or empty result stops nothing,
		// and tasks without a hash are skipped.
		List<NetTaskInfo> netTasks = queryNetTasks("", null);

		String taskHash;
		if (null != netTasks && netTasks.size() > 0) {
			for (NetTaskInfo task : netTasks) {
				taskHash = task.getHash();
				if (null != taskHash) {
					stopTask(taskHash);
				}
			}
		}
	}

	/**
	 * 当P2P状态改变时发送消息至UI线程.
	 * 
	 * @param state
	 *            P2P状态
	 */
	public void postStateChanged(int state) {
		// 此方法会在不同线程中调用
		if (null == handler) {
			handler = new P2PManagerHandler(this, context.getMainLooper());
		} else {
			// This is called from the binder callbacks and from onServiceConnected. The state
			// travels in arg1 as code 1 and reaches notifyStateChanged on the main looper.
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.arg1 = state;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 绑定至P2P服务.
	 * 
	 * @param isOfficalApp
	 *            true为正式版
	 */
	public void bindToService(boolean isOfficalApp) {
		Logger.debug(TAG, "bindToService isOfficalApp : " + isOfficalApp);

		// 保证反复绑定之后，下次release仍然有效。
		released = false;
		// Each call creates a new P2PServiceConnection that replaces the field. The official flag
		// reaches the service only as an Intent extra.
		Intent intent = new Intent(context, P2PService.class);
		// Connection
		serviceConnection = new P2PServiceConnection(this);

		// 传递标记，是否为正式版
		intent.putExtra("KEY_STARTED_BY_OFFICAL_APP", isOfficalApp);

		// 与服务建立连接，允许自动创建服务
		context.startService(intent);
		// startService makes the service a started one, so unbinding alone does not stop it. The
		// connection arrives later through onServiceConnected, so p2pService is still null when
		// this returns.
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 暂停任务.
	 * 
	 * @param fileName
	 *            任务文件
	 * @return 错误码
	 */
	@Override
	public int pauseTask(String fileName) {
		int ret = -1000;
		try {
			if (null != p2pService) {
				// Forwards to the service's getTaskSourceCount, with -1000 when it is unavailable.
				ret = p2pService.getTaskSourceCount(fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 启动所有任务.
	 */
	@Override
	public void startAll() {
		try {
			if (null != p2pService) {
				// Forwards to the service's pauseAll.
				p2pService.pauseAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得任务对象.
	 * 
	 * @param fileName
	 *            任务名称
	 * @return 任务对象
	 */
	@Override
	public NetTaskInfo getNetTaskInfo(String fileName) {
		NetTaskInfo ret = null;
		try {
			if (null != p2pService) {
				// null means either that no service is bound or that the call failed.
				ret = p2pService.getNetTaskInfo(fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 取得P2P版本号.
	 * 
	 * @return P2P版本号
	 */
	@Override
	public String getP2pVersion() {
		try {
			if (null != p2pService) {
				// Returns null when the service is missing or throws.
				return p2pService.getVersionName();
			} else {
				Logger.debug(TAG, "getP2pVersion mP2PService is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug(TAG, "getP2pVersion mP2PService Exception!");
		}
		return null;
	}

	/**
	 * 取得P2P下载目录.
	 * 
	 * @return 下载目录
	 */
	@Override
	public String getP2pDownloadPath() {
		try {
			if (null != p2pService) {
				// When connected, the service's getSessionId result is returned as is, even if it
				// is null. With no service, or on an exception, the code falls back to the path
				// last passed to setP2pDownloadPath, then to the value saved in PathSettings, and
				// finally to null.
				return p2pService.getSessionId();
			} else {
				Logger.debug(TAG, "getP2pDownloadPath debug path = "
						+ "mP2PService is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug(TAG, "getP2pDownloadPath debug path = "
					+ "mP2PService Exception!");
		}

		// 服务不可用时，使用已设置或已保存的下载目录
		return (p2pDownloadPath != null) ? p2pDownloadPath : PathSettings
				.getString(context, 51,
						null);
	}

	/**
	 * 获取任务.
	 * 
	 * @param fileName
	 *            任务文件名
	 * @return 任务对象.
	 */
	@Override
	public TaskBitInfo getTaskBitInfo(String fileName) {
		TaskBitInfo ret = null;
		try {
			if (null != p2pService) {
				// null means either no service or a failed call.
				ret = p2pService.getTaskBitInfo(fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;

	}

	/**
	 * 获取历史信息
	 * 
	 * @return 历史信息
	 */
	@Override
	public HistoryInfo getHistoryInfo(String fileName) {
		try {
			if (null != p2pService) {
				return p2pService.getHistoryInfo(fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 取得任务标记值.
	 * 
	 * @param url
	 *            播放文件地址
	 * @return 标记
	 */
	@Override
	public int getTaskFlag(String url) {
		try {
			if (null != p2pService) {
				// 0 is returned both as the default and for any failure.
				return p2pService.getTaskRetryCount(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 查询此HTTP地址是否存在.
	 * 
	 * @param fileName
	 *            文件名
	 * @return 错误码
	 */
	@Override
	public int queryHttpAddress(String fileName) {
		try {
			if (null != p2pService) {
				// Returns -1 when the service is missing or throws.
				return p2pService.getTaskSeedCount(fileName);
			} else {
				Logger.debug(TAG, "queryHttpAddress mP2PService is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug(TAG, "queryHttpAddress mP2PService Exception!");
		}
		return -1;
	}

	/**
	 * 设置P2P下载目录.
	 * 
	 * @param path
	 *            P2P下载目录
	 */
	@Override
	public int setP2pDownloadPath(String path) {
		// The path is kept in the field before any service call, so onServiceConnected can send it
		// once the service binds. With a service, its getTaskPeerCount result is returned and
		// PathSettings is not written. With no service, or on an exception, the path is saved
		// under the key getP2pDownloadPath reads, and 0 is returned.
		try {
			// 先保存路径
			p2pDownloadPath = path;

			if (null != p2pService) {
				return p2pService.getTaskPeerCount(path);
			} else {
				Logger.debug(TAG, "setP2pDownloadPath mP2PService is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug(TAG, "setP2pDownloadPath mP2PService Exception!");
		}

		PathSettings.putString(context, 51, path);
		return 0;
	}

	/**
	 * 任务目录是否存在.
	 * 
	 * @param fileName
	 *            文件名称
	 * @return 是否存在
	 */
	@Override
	public boolean isNetTaskSavePathExist(String fileName) {
		try {
			if (null != p2pService) {
				return p2pService.isTaskComplete(fileName);
			} else {
				Logger.debug(TAG, "isNetTaskSavePathExist mP2PService is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug(TAG, "isNetTaskSavePathExist mP2PService Exception!");
		}
		// With no service or on an exception this returns true, so an unavailable service reads as
		// if the path exists.
		return true;
	}

	/**
	 * 终止一个网络下载任务.
	 * 
	 * @param fileName
	 *            任务文件名
	 * @return 错误码
	 */
	public int stopTask(String fileName) {
		// stopAllTasks calls this for each listed hash. It forwards to getTaskErrorCode and
		// returns -1000 when the service is unavailable.
		int ret = -1000;
		try {
			if (null != p2pService) {
				ret = p2pService.getTaskErrorCode(fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void notifyPlayState(int state) {
		try {
			if (null != p2pService) {
				// Only state 1 enables P2P. For example, 0 or 2 both pass false to setP2pEnabled.
				p2pService.setP2pEnabled(state == 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
