/*
 * Coordinates device discovery, room membership and resource exchange over a local Wi-Fi network
 * or a hotspot created by this device. init must run first, since most methods use the encoder,
 * decoder and the TCP, UDP and HTTP services that only init creates. initNetwork then finds the
 * local IP, builds the endpoint addresses through setHost, and starts UDP and HTTP, plus TCP only
 * when this device created the hotspot. Whether the TCP server is running decides the role: as
 * server it sends to the authorized entries of mClientConnections, and as client it sends through
 * mConnAsClient and mirrors the room in the two mOtherConnected lists. Resources pass through
 * mMsgSendQueue, and daemon timers drive hotspot scans, creator scans and keep-alive traffic,
 * while the empty on* methods are hooks for subclasses.
 */
package com.solletia.tuitui.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;

import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.message.SendHandle;
import com.solletia.tuitui.network.message.UdpPacket;
import com.solletia.tuitui.network.serveable.EndpointAddress;
import com.solletia.tuitui.network.serveable.InetEndpointAddress;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.model.TTTaskInfo;
import com.solletia.tuitui.sdk.network.ConnectionTag;
import com.solletia.tuitui.sdk.network.TTSoftAp;
import com.solletia.tuitui.sdk.network.TTWifiApManager;
import com.solletia.tuitui.sdk.network.WifiAPUtil;
import com.solletia.tuitui.sdk.parser.ITTDecoder;
import com.solletia.tuitui.sdk.parser.ITTTcpUdpEncoder;
import com.solletia.tuitui.sdk.parser.TTTcpUdpEncoder;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgCmd$CmdType;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgDevice;
import com.solletia.tuitui.sdk.service.TTHttpService;
import com.solletia.tuitui.sdk.service.TTTcpService;
import com.solletia.tuitui.sdk.service.TTUdpService;
import com.solletia.tuitui.util.FileNameUtil;
import com.solletia.tuitui.util.ImageUtil;
import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.util.TitleSanitizer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * 
 * 类名：TTBootstrap
 * 
 */
public class TTBootstrap {
	
	/**
	 * Log tag for general events; keep-alive traffic logs under TAG_KL so it can be filtered
	 * separately.
	 */
	static final String TAG = "TTBootstrap";
	
	static final String TAG_KL = "TTBootstrap#KeepAlive";
	
	/**
	 * Monitor that serializes the start and stop methods of the three services, so a start cannot
	 * interleave with a stop.
	 */
	private Integer locker = 0;
	
	/**服务是否已初始化？*/
	private boolean mInited = false;
	
	/** HTTP 监听地址*/
	private InetEndpointAddress mHttpAddr;
	
	/** TCP 监听地址*/
	private InetEndpointAddress mTcpAddr;
	
	/** UDP 监听地址*/
	private InetEndpointAddress mUdpAddr;

	/** TCP服务*/
	TTTcpService mTcpService;
	
	/** UDP服务*/
	private TTUdpService mUdpService;
	
	/** 小文件服务服务*/
	TTHttpService mHttpService;
	
	/** 作android服务时的ctx*/
	Context mContext;
	
	/** 本机WIFIManager*/
	private TTWifiApManager mWifiApMgr;
	
	/** 是否在定时扫描热点*/
	private boolean mIsScaningDeviceInterval = false;
	
	/** 扫描计时器*/
	private Timer mScanTimer;
	
	/** 上次扫描结果*/
	List<TTSoftAp> mLastScanedAp;
	
	/** Wifi 多播锁*/
	WifiManager.MulticastLock mMulticastLock;
	
	/** 消息ID生成器*/
	ITTIDGenerator mIdGenerator;

	
	/** 作为客户端的连接*/
	TTConnection mConnAsClient;
	
	/** 作为服务器的客户端连接*/
	List<TTConnection> mClientConnections = new ArrayList<TTConnection>();
	

	/**本地设备信息，发给其他人看的*/
	TTDevice mLocalDevice;
	
	/** 创建TCP消息包*/
	private ITTTcpUdpEncoder mTcpUdpEncoder;
	
	/** 解析TCP消息包*/
	private ITTDecoder mTcpUdpDecoder;
	
	/** 定时查找作为AP的设备*/
	boolean mIsScaningApCreatorInterval = false;
	
	/** 定时查找作为AP的设备计时器*/
	private Timer mScanApCreatorTimer;
	
	/** 作为客户端在房间已经连接的设备*/
	List<TTDevice> mOtherConnectedClients = new ArrayList<TTDevice>();
	
	/** 连接的设备，不包括本机*/
	private List<TTDevice> mOtherConnectedClientsNoLocal = new ArrayList<TTDevice>();
	
	/** 扫描计时器，检查找到了的数量*/
	int mScanApCreatorCounter = 0;
	
	/**
	 * Package-visible; within this class only disconnectAp writes it, clearing it.
	 */
	boolean mIsConnectedToTTAp = false;
	
	/** 最大房间成员数量*/
	int mMaxRoomMemberCount = 1;
	
	/** 本地配置*/
	TTConfig mConfig;

	/** 用户名*/
	private String mUserName = "";
	
	/** 用户头像本地路径*/
	private String mAvatarPath;

	/** 资源发送队列*/
	TranQueue<TTBootstrapMsgBundle> mMsgSendQueue = new TranQueue<TTBootstrapMsgBundle>(1);
	
	/** TCP 发送资源监听器*/
	TTBootstrapResourceSendListener mResSendListener = new TTBootstrapResourceSendListener(this);
	
	/**
	 * Period in milliseconds of the server-side check started by startCheckKeepAlive; the first
	 * check runs immediately.
	 */
	private int mCheckKeepAliveInterval = 10 * 1000;
	
	/**
	 * A client whose last keep-alive is more than 60000 ms old is closed by checkKeepAlive. With
	 * clients sending every 20 s, a silent client misses sends at 20, 40 and 60 s and is caught by
	 * the next 10 s check, at roughly 70 s.
	 */
	private int mTimeOutThreshold = 1 * 60 * 1000;
	
	/**
	 * Period in milliseconds of client keep-alive sends; the first send also waits one full
	 * period.
	 */
	private int mSendKeepAliveInterval = 20 * 1000;
	
	/**定时检查超时*/
	private Timer mCheckKeepAliveTimer;
	
	/**定时发送KeepAlive*/
	private Timer mSendKeepAliveTimer;
	
	/**是否自动接收大文件*/
	private boolean mAutoRecvBigFile;
	
	
	/**
	 * 初始化服务，需要本机设备信息，及最后一条消息ID
	 * 
	 * @param lastMsgId 本设备最后一条收发的消息ID
	 * @param config config
	 */
	public void init(Context ctx, TTDevice device, int lastMsgId, TTConfig config) {
		// Logs before any check, so a rejected or repeated call still leaves a trace.
		TTLogger.info(TAG, "初始化 inited:" + mInited + " lastMsgId:" + lastMsgId);
		
		// Runs before the mInited guard, so even a repeated call with a bad config throws.
		checkConfig(config);
		
		// A null device is rejected before mInited is set, so a later call with a valid device can
		// still initialize.
		if (device == null) {
			throw new IllegalArgumentException();
		}
		
		// Only the first successful call initializes; later calls return here and ignore their
		// ctx, device, lastMsgId and config.
		if (!mInited) {
			mInited = true;
		} else {
			return;
		}
		
		this.mContext = ctx;
		
		mTcpUdpEncoder = createTcpUdpEncoder();
		mTcpUdpDecoder = createTcpUdpDecoder();
		
		// The TCP and UDP services get the same decoder instance, so a setLocalhost on it affects
		// both.
		mTcpService = new TcpService(this);
		
		mUdpService = new TTBootstrapUdpService(this);
		
		mTcpService.setDecoder(mTcpUdpDecoder);
		mUdpService.setDecoder(mTcpUdpDecoder);
		
		mWifiApMgr = new TTBootstrapSoftApManager(this, ctx);
		mLocalDevice = device;
		
		// Held for the lifetime of this object so broadcast and multicast UDP scan packets reach
		// the app; release() frees it. A failure is only logged and leaves mMulticastLock null, which
		// unlockWifi then tolerates by catching the exception.
		lockWifi(ctx);
		
		// The generator is seeded with lastMsgId and shared with the HTTP service, so resource
		// messages and received messages draw IDs from one source.
		ITTIDGenerator idGen = createIDGenerator(lastMsgId);
		mIdGenerator = idGen;
		
		mHttpService = new TTBootstrapDefaultHttpService(this, idGen, new TTBootstrapHttpServerTaskListener(this), new TTBootstrapHttpClientTaskListener(this));
		// Applies any value stored by setAutoRecvBigFile before init, when there was no HTTP
		// service yet to receive it.
		mHttpService.setAutoRecvBigFile(mAutoRecvBigFile);
		
		mConfig = config;
		// A configured count of 0 or less falls back to 5; for example a config returning 0 gives
		// mMaxRoomMemberCount 5.
		mMaxRoomMemberCount = config.getMaxRoomMemberCount();
		if (mMaxRoomMemberCount <= 0) {
			mMaxRoomMemberCount = 5;
		}
	}
	
	private void checkConfig(TTConfig config) {
		// Both paths are required because handleRecvdMessage and addDownloadTask build file paths
		// by prefixing them to a sanitized title.
		if (config == null || config.getSaveFilePath() == null || config.getSavePriviewPath() == null) {
			throw new IllegalArgumentException("TTConfig 必须字段没有配置");
		}
	}
	
	private void lockWifi(Context ctx) {
		try {
			WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			// Any exception here, including a null WifiManager, is caught and logged.
			mMulticastLock = wifiManager.createMulticastLock("bootstrap");
			mMulticastLock.acquire();
		} catch (Exception e) {
			TTLogger.error(TAG, "lockWifi exp:" + e.getMessage());
		}
	}
	
	private void unlockWifi() {
		try {
			// Called only from release.
			mMulticastLock.release();
		} catch (Exception e) {
			TTLogger.error(TAG, "unlockWifi exp:" + e.getMessage());
		}
	}
	
	/**
	 * 创建一个IDGenerator
	 * 
	 * @param lastId 上次启动后最后一个MessageId
	 * @return
	 */
	public ITTIDGenerator createIDGenerator(int lastId) {
		// Public so a subclass can supply another generator; init calls it once with the last
		// stored message ID.
		TTLogger.info(TAG, "createIDGenerator:" + lastId);
		TTIDGenerator idGen = new TTIDGenerator();
		idGen.setInitMsgId(lastId);
		return idGen;
	}
	
	/**
	 * 创建一个TCP/UDP的编码器
	 * 
	 * @return TcpUdp编码器
	 */
	public ITTTcpUdpEncoder createTcpUdpEncoder() {
		// Overridable factory; init calls it once and the single instance serves both TCP and UDP
		// encoding.
		return new TTTcpUdpEncoder();
	}
	
	/**
	 * 创建一个TCP/UDP的解码器
	 * 
	 * @return TPC或UDP解码器
	 */
	public ITTDecoder createTcpUdpDecoder() {
		// The decoder receives this bootstrap, and init installs the same instance on both the TCP
		// and UDP services.
		return new TTBootstrapTcpUdpDecoder(this);
	}
	
	public boolean isApCreated() {
		// Decides whether initNetwork starts TCP and which list getDevicesByGuidForClient
		// searches.
		return mWifiApMgr.isApCreated();
	}
	
	/**
	 * 创建AP，根据设备名
	 * 
	 * @param devName 设备名
	 */
	public void createAp(String devName) {
		TTLogger.info(TAG, "创建热点:" + devName);
		mWifiApMgr.createAP(devName);
	}
	
	/** 
	 * 关闭热点
	 */
	public void closeAp() {
		TTLogger.info(TAG, "关闭热点");
		mWifiApMgr.closeAP();
	}
	
	/**
	 * 热点创建结果，创建成功后初始化网络，初始化失败则算作创建失败并关闭热点
	 * 
	 * @param success 是否创建成功
	 */
	final void apCreated(boolean success) {
		// A created hotspot counts as a success only if the network also starts. For example
		// success=true with initNetwork returning false reports onApCreated(false) and then closes
		// the hotspot; success=false is reported directly, without touching the network.
		if (success && !initNetwork()) {
			TTLogger.info(TAG, "初始化网络失败，算作创建ap失败");
			onApCreated(false);
			closeAp();
		} else {
			onApCreated(success);
		}
	}
	
	/**
	 * 连接到指定ap
	 * 
	 * @param apName ap名
	 */
	public void connectAp(String apName) {
		
		TTLogger.info(TAG, "连接到热点:" + apName);
		
		// Only a result of -1 produces a callback here, reporting failure; any other result
		// produces no callback in this method.
		int result = mWifiApMgr.connectAp(mContext, apName);
		if (result == -1) {
			onConnectApFinished(false);
		}
	}
	
	/**
	 * 断开热点连接
	 */
	public void disconnectAp() {
		
		TTLogger.info(TAG, "断开热点连接");

		mWifiApMgr.disconnectAp(mContext);
		
		// The flag is cleared right after the disconnect request, whatever the manager does.
		mIsConnectedToTTAp = false;
	}
	
	/**
	 * 更新房间里的其他客户端
	 * 
	 * @param server 服务器
	 * @param clients 其他设备
	 */
	final void updateOtherMembers(TTDevice server, List<TTDevice> clients) {
		// Rebuilds both lists from scratch. For clients [A, Local, B] from server S,
		// mOtherConnectedClients becomes [S, A, Local, B] and mOtherConnectedClientsNoLocal
		// becomes [S, A, B].
		mOtherConnectedClients.clear();
		mOtherConnectedClientsNoLocal.clear();
		
		for (TTDevice dev : clients) {
			mOtherConnectedClients.add(dev);
			// Uses TTDevice.equals to spot the local entry, which is flagged as local and given
			// the local avatar path and URL in place of the received values.
			if (dev.equals(mLocalDevice)) {
				dev.setLocalDevice(true);
				dev.setUserAvatarSavePath(mLocalDevice.getUserAvatarSavePath());
				dev.setUserAvatarUrl(mLocalDevice.getUserAvatarUrl());
			} else {
				mOtherConnectedClientsNoLocal.add(dev);
			}
		}
		
		// The server is added at index 0 of both lists after the loop, so it always comes first.
		server.setRoomOwner(true);
		
		mOtherConnectedClients.add(0, server);
		
		mOtherConnectedClientsNoLocal.add(0, server);
	}
	
	/**
	 * 作为客户端时退出房间时清除
	 */
	final void clearCilentResouce() {
		// Counterpart of clearServerResource for the client role; both member lists are emptied.
		mOtherConnectedClients.clear();
		mOtherConnectedClientsNoLocal.clear();
	}
	
	/**
	 * 作为服务器在关闭时需要清除的资源
	 */
	private void clearServerResource() {
		// Only drops the list entries; the connections themselves are not closed here.
		mClientConnections.clear();
	}
	
	/**
	 * 处理收到的消息：分配本地ID，并把缩略图数据保存到磁盘
	 * 
	 * @param msg 收到的消息
	 */
	final void handleRecvdMessage(TTChatMessage msg) {
		// The received message gets a fresh local ID from the shared generator, replacing whatever
		// ID it carried.
		msg.setId(mIdGenerator.newMessageId());
		
		String preViewData = msg.getPreViewData();
		// Inline preview data is decoded to a bitmap and saved at quality 100 under preview path
		// plus sanitized title. On success the message keeps the disk path and its inline data is
		// emptied; on any exception the inline data stays and no disk path is set.
		if (preViewData != null && preViewData.length() > 0) {
			try {
				Bitmap bmp = ImageUtil.stringToBitmap(preViewData);
				String savePath = mConfig.getSavePriviewPath() + TitleSanitizer.sanitize(msg.getTitle());
				TTLogger.info(TAG, "parseMessagePreview savePath:" + savePath);
				ImageUtil.saveBitmap(bmp, savePath, 100);
				msg.setPreviewPathOnDisk(savePath);
				msg.setPreViewData("");
			} catch (Exception e) {
				TTLogger.error(TAG, "parseMessagePreview err:" + e.getMessage());
			}
		}
	}
	
	/**
	 * 发送本机音符状态
	 * 
	 * @param newStatus 音符状态
	 */
	public void sendCatStatus(int newStatus) {
		TTLogger.info(TAG, "sendCatStatus");
		
		// The local device's status is changed before sending, so the encoded packet carries the
		// new value.
		TTDevice dev = mLocalDevice;
		dev.setCatStatus(newStatus);
		
		Iterator<TTConnection> conns = getClientConnections();
		
		// As server, every connection in status 3 (the state the log text calls authorized) gets
		// the change; as client, only the single server connection does.
		if (isTcpStarted()) {
			while (conns.hasNext()) {
				TTConnection conn = conns.next();
				if (conn.getStatus() == 3) {
					sendDeviceStatusChangedCmd(conn, Protocol$MsgCmd$CmdType.CAT_STATUS_CHANGED, dev);
				}
			}
		} else {
			if (mConnAsClient != null) {
				sendDeviceStatusChangedCmd(mConnAsClient, Protocol$MsgCmd$CmdType.CAT_STATUS_CHANGED, dev);
			} else {
				TTLogger.error(TAG, "send as client but mConnAsClient null");
			}
		}
	}
	
	/**
	 * 发送设备状态改变命令
	 * 
	 * @param conn 连接
	 * @param type 命令类型
	 * @param dev 状态改变的设备
	 */
	public void sendDeviceStatusChangedCmd(TTConnection conn, Protocol$MsgCmd$CmdType type, TTDevice dev) {
		TTLogger.info(TAG, "sendDeviceStatusChangedCmd newStatus:" + dev.getCatStatus());
		
		if (mLocalDevice == null) {
			TTLogger.error(TAG, "sendDeviceStatusChangedCmd mDevice is null");
			return;
		}
		
		// When the changed device is the local one, the encoder's local device is refreshed before
		// encoding.
		if (dev.equals(mLocalDevice)) {
			mTcpUdpEncoder.setLocalDevice(mLocalDevice);
		}
		
		conn.send(mTcpUdpEncoder.encodeCmd(type, false, null,
				dev == null ? null : TTTcpUdpEncoder.convertTTDeviceToMsgDevice(dev), null));
	}
	
	/**
	 * 发送拍照命令
	 * 
	 * @param sendToGuid 给谁发
	 * @param sender  谁发给他
	 */
	public void sendCatTakePicCmd(String sendToGuid, TTDevice sender) {

		// 转发给谁
		TTLogger.info(TAG, "sendTaskPicCmd targetGuid:" + sendToGuid);
		// A null or empty target GUID sends nothing.
		if (sendToGuid == null || "".equals(sendToGuid)) {
			return;
		}
		
		// 服务器还是客户端
		if (isTcpStarted()) {
			sendCmdViaTcpAsServer(Protocol$MsgCmd$CmdType.CAT_TAKE_PIC, 0, sendToGuid, sender, false);
		} else {
			sendCmdViaTcpAsClient(Protocol$MsgCmd$CmdType.CAT_TAKE_PIC, 0, sendToGuid);
		}
	}
	
	private void sendCmdViaTcp(TTConnection conn, Protocol$MsgCmd$CmdType type, int resId, String guid, TTDevice sender, boolean isForward) {
		TTLogger.info(TAG, "send resouce cmd:" + type + " resID:" + resId);
		
		// The forward flag is set on the encoded packet before sending.
		EncodedPacket pkt = mTcpUdpEncoder.encodeResouceCmd(type, resId, guid,
				TTTcpUdpEncoder.convertTTDeviceToMsgDevice(sender));
		pkt.forward = isForward;
		conn.send(pkt);
	}
	
	private void sendCmdViaTcpAsClient(Protocol$MsgCmd$CmdType type, int resId, String guid) {
		TTLogger.info(TAG, "sendCmdViaTcpAsClient");
		
		if (mConnAsClient == null) {
			TTLogger.error(TAG, "mConnAsClient is null");
		} else {
			sendCmdViaTcp(mConnAsClient, type, resId, guid, null, false);
		}
	}
	
	/**
	 * 作为服务器发送命令，guid为null时发给所有客户端，否则只发给对应的客户端
	 */
	final void sendCmdViaTcpAsServer(Protocol$MsgCmd$CmdType type, int resId, String guid, TTDevice sender, boolean isForward) {
		TTLogger.info(TAG, "服务器发送消息到指定GUID:" + guid);
		
		// Returns early with no connections at all.
		if (mClientConnections == null || mClientConnections.size() == 0) {
			TTLogger.info(TAG, "没有其他客户端");
			return;
		}
		
		for (TTConnection conn : mClientConnections) {
			ConnectionTag tag = (ConnectionTag) conn.getTag();
			// With a GUID, only the first connection whose remote device GUID equals it gets the
			// command, and the method returns. With a null GUID, every connection gets it, with
			// resource ID forced to 0 and no GUID. Connection status is not checked in either
			// case.
			if (guid != null) {
				if (tag.remoteDevice.getGuid().equals(guid)) {
					TTLogger.debug(TAG, "找到GUID:" + guid + " 对应的客户端，发送之 转发到:" + tag.remoteDevice.getDeviceModel());
					sendCmdViaTcp(conn, type, resId, guid, sender, isForward);
					return;
				}
			} else {
				sendCmdViaTcp(conn, type, 0, null, sender, isForward);
			}
		}
		
		TTLogger.info(TAG, "没有找到GUID:" + guid + " 对应的客户端");
	}
	
	/**
	 * 作为客户端发送资源
	 * 
	 * @param msg 待发送资源消息
	 */
	public void sendResourceAsClient(TTChatMessage msg) {
		TTLogger.info(TAG, "sendResourceAsClient res:" + msg + " client conn:" + mConnAsClient);
		
		// Without a server connection the message is dropped and only logged.
		if (mConnAsClient == null) {
			TTLogger.error(TAG, "mConnAsClient is null");
			return;
		}
		
		sendResourceWithQueue(mConnAsClient, msg, null, false);
	}
	
	/**
	 * 作为服务器发送资源
	 * 
	 * @param msg 资源消息
	 */
	public void sendResourceAsServer(TTChatMessage msg) {
		TTLogger.info(TAG, "sendResourceAsServer:" + msg);
		// Every connection is tried; those not in status 3 are skipped inside
		// sendResourceWithQueue.
		if (mClientConnections == null || mClientConnections.size() == 0) {
			TTLogger.error(TAG, "no connections");
			return;
		} 

		sendResource(mClientConnections, msg, null);
	}
	
	/**
	 * 作为服务器向多个连接发送资源
	 * 
	 * @param conns 连接
	 * @param res 资源
	 * @param sender 发送者
	 */
	private void sendResource(List<TTConnection> conns, TTChatMessage res, TTDevice sender) {
		
		// Returns early on a null or empty list.
		if (conns == null || conns.size() == 0) {
			TTLogger.error(TAG, "sendResource to conns, conns null or empty");
			return;
		}
		
		for (TTConnection c : conns) {
			sendResourceWithQueue(c, res, sender, false);
		}
	}
	
	/**
	 * 带队列的发送资源
	 */
	final void sendResourceWithQueue(TTConnection conn, TTChatMessage res, TTDevice sender, boolean isForward) {
		
		// Status 3 is required before queueing, so unauthorized connections never enter the queue.
		if (conn.getStatus() != 3) {
			TTLogger.error(TAG, "sendResouce not CONNECT_STATUS_AUTHRIZED");
			return;
		}
		
		TTBootstrapMsgBundle bundle = new TTBootstrapMsgBundle(conn, res, sender);
		bundle.isForward = isForward;
		// push reports whether the bundle may be sent now. If not, it waits until sendNextRes
		// takes it from the queue.
		boolean sendNow = mMsgSendQueue.push(bundle);
		
		if (sendNow == true) {
			TTLogger.debug(TAG, "sendResourceWithQueue can send right now");
			sendResourceInternal(bundle, isForward);
		} else {
			// sendNext method will send automatically
			TTLogger.debug(TAG, "sendResourceWithQueue can't send, queue");
		}
	}
	
	private boolean sendResourceInternal(TTBootstrapMsgBundle bundle, boolean isForward) {
		
		TTLogger.info(TAG, "sendResourceInternal: " + bundle.res + " 转发:" + isForward);
		
		TTConnection conn = bundle.conn;
		TTChatMessage res = bundle.res;
		TTDevice sender = bundle.sender;
		
		// For the device's own resources the message's remote device becomes the peer of this
		// connection; forwarded messages keep their original remote device.
		if (!isForward) {
			TTDevice dev = ((ConnectionTag) conn.getTag()).remoteDevice;
			res.setRemoteDevice(dev);
		}
		
		// Checked again because a queued bundle may wait until after its connection lost
		// authorization. Calling sendNextRes on failure keeps the queue from stalling behind this
		// bundle.
		if (conn.getStatus() != 3) {
			TTLogger.error(TAG, "sendResouce not CONNECT_STATUS_AUTHRIZED sendNext");
			sendNextRes();
			return false;
		}
		
		// Only the device's own resources get a base URL and a preview loaded from disk; forwarded
		// ones are sent as received.
		if (!isForward) {
			prepareMessageResource(res);
		}
		
		Protocol$MsgDevice msgSender = sender == null ? null : TTTcpUdpEncoder.convertTTDeviceToMsgDevice(sender);
		EncodedPacket pkt = mTcpUdpEncoder.encodeResource(res, msgSender);
		pkt.forward = isForward;
		
		SendHandle handle = conn.send(pkt);
		
		// A null handle also advances the queue. After a successful send this method does not call
		// sendNextRes itself.
		if (handle == null) {
			TTLogger.error(TAG, "sendResouce no send handle sendNext");
			sendNextRes();
			return false;
		}
		
		handle.setSendListener(mResSendListener);
		// Cleared only after encodeResource has run, so the inline preview data is not kept on the
		// message once it is sent.
		res.setPreViewData(""); 	//clear
		return true;
	}
	
	/**
	 * 准备待发送消息的资源地址和缩略图数据
	 * 
	 * @param res 需要由本地路径加载缩略图data的消息
	 */
	private void prepareMessageResource(TTChatMessage res) {
		
		String resBaseUrl = null;
		if (res.isTypeFile()) {
			//构造基地址
			resBaseUrl = makeResourceBaseUrl();
			res.setResBaseUrl(resBaseUrl);
		}
		
		String localPreviewPath = res.getPreviewPathOnDisk();
		
		TTLogger.debug(TAG, "prepareResource url:" + resBaseUrl + " preivew:" + localPreviewPath +" isTypeFile:" + res.isTypeFile());
		
		// The preview is loaded at the configured width in RGB_565 and turned into a string. A
		// null bitmap or an exception leaves the preview data unset, and the message is still
		// sent.
		if (localPreviewPath != null) {
			try {
				Bitmap bmp = ImageUtil.loadBitmap(localPreviewPath, mConfig.getPreviewBitmapWidth(), Bitmap.Config.RGB_565);
				
				if (bmp != null) {
					String preStr = ImageUtil.bitmapToString( bmp );
					res.setPreViewData(preStr);
				} else {
					TTLogger.error(TAG, "bmp is null");
				}
			} catch (Exception e) {
				TTLogger.error(TAG, "get bmp failed e:" + e.getMessage());
			}
		}
	}
	
	private String makeResourceBaseUrl() {
		// Relies on the HTTP service's local server address, so the HTTP server must have been
		// started.
		EndpointAddress httpAddr = mHttpService.getLocalServerAddr();
		return "http://" + httpAddr.getHost() + ":" + httpAddr.getPort();
	}
	
	final void sendNextRes() {
		TTLogger.info(TAG, "sendNextRes");
		
		// removeFirstProcessing hands back the next waiting bundle, or null when none is waiting,
		// which ends the chain.
		TTBootstrapMsgBundle next = mMsgSendQueue.removeFirstProcessing();
		
		if (next != null) {
			TTLogger.debug(TAG, "have next ,send it");
			sendResourceInternal(next, next.isForward);
		} else {
			TTLogger.debug(TAG, "no next res");
		}
	}
	
	/**
	 * 广播查找作为AP的设备
	 */
	public void sendScanApCreatorCmd() {
		// Nothing is sent unless the UDP service exists and is running.
		if (!checkUdp()) {
			return ;
		}
		
		// The true flag selects a UDP packet, hence the cast. The destination is mUdpAddr, built
		// in setHost from the local IP and the local device's UDP port, with the broadcast flag
		// set.
		UdpPacket udp = (UdpPacket) mTcpUdpEncoder.encodeCmd(Protocol$MsgCmd$CmdType.SCAN_AP_CREATOR, true, null, null, null);
		udp.setBroadcast(true);
		udp.setRemoteAddress(mUdpAddr);
		mUdpService.sendUdp(udp);
	}
	
	boolean checkUdp() {
		// Shared guard for every UDP send; true only when the service exists and is running.
		if (mUdpService == null || !mUdpService.isServerStarted()) {
			return false;
		}
		return true;
	}
	
	/**
	 * 发送关闭房间消息，目前只支持服务器发送
	 */
	public void sendCloseRoom() {
		TTLogger.info(TAG, "sendCloseRoom");
		// Only a running TCP server can close the room.
		if (!isTcpStarted()) {
			TTLogger.info(TAG, "tcp server not started");
			return;
		}
		
		// A null GUID makes sendCmdViaTcpAsServer send to every client connection.
		sendCmdViaTcpAsServer(Protocol$MsgCmd$CmdType.CLOSE_ROOM, 0, null, null, false);
	}
	
	/**
	 * 回复连接请求
	 * 
	 * @param rpl
	 * @param roomOwnerApInfos
	 */
	public void replyJoinRoomCmd(TTConnection rpl, boolean agree, List<TTDevice> roomOwnerApInfos) {
		TTLogger.info(TAG, "replyJoinRoomCmd agree:" + agree);
		
		// Throws TTException unless this device runs the TCP server.
		checkTcpService();
		
		List<Protocol$MsgDevice> msgInfos = TTTcpUdpEncoder.convertTTDevicesToMsgDevices(roomOwnerApInfos);
		// Agree or refuse is chosen by the flag; the room owner's device list is attached in
		// either case.
		rpl.send(mTcpUdpEncoder.encodeCmd(agree ? Protocol$MsgCmd$CmdType.AGREE_CONNECT : Protocol$MsgCmd$CmdType.REFUSE_CONNECT, false, msgInfos, null, null));
	}
	
	/**
	 * 发送房间已经满人
	 * 
	 * @param rpl 给谁
	 */
	public void replyRoomFullCmd(TTConnection rpl) {
		TTLogger.info(TAG, "replyRoomFullCmd");
		// Like replyJoinRoomCmd, this requires the TCP server to be running.
		checkTcpService();
		
		rpl.send(mTcpUdpEncoder.encodeCmd(Protocol$MsgCmd$CmdType.ROOM_FULL, false, null, null, null));
	}
	
	/**
	 * 作为客户端发送请求进入房间指令
	 * 
	 * @param conn
	 */
	public void sendJoinRoomCmd(TTConnection conn) {
		TTLogger.info(TAG, "sendJoinRoomCmd");
		
		// No role check; the caller supplies the connection to the server.
		conn.send(mTcpUdpEncoder.encodeCmd(Protocol$MsgCmd$CmdType.REQUEST_CONNECT, false, null, null, null));
	}
	
	/**
	 * 广播房间信息，排除某参与者（通常是新设备的连接）
	 * 
	 * @param exclude 排除的连接
	 */
	public void sendRoomInfo(TTConnection exclude) {
		// The member list is built once and the same list goes to every authorized connection
		// except the excluded one, which is compared by reference.
		List<TTDevice> devices = getConnectedDevices();
		
		for (TTConnection conn : mClientConnections) {
			TTLogger.info(TAG, "sendRoomInfo conn:" + conn);
			if (conn.getStatus() == 3) {
				if (exclude == conn) {
					continue ;
				}
				
				sendTcpRoomInfoCmd(conn, devices);
			}
		}
	}
	
	/**
	 * 广播新设备通知或设备退出通知，某设备进入或退出房间时调用
	 * 
	 * @param isIntoRoom 是进入为true，是退出为false
	 * @param newDeviceInfo 进入或退出的设备
	 * @param exclude 排除掉的连接（通常是进入或退出房间的设备）
	 */
	public void sendIntoOrLeaveRoom(boolean isIntoRoom, TTDevice newDeviceInfo, TTConnection exclude) {
		TTLogger.info(TAG, "广播通知新设备" + (isIntoRoom ? " 进入" : "离开") + " 房间：" + newDeviceInfo);
		// Only authorized connections other than the excluded one are notified; each gets a
		// one-element device list, and the flag picks into-room or leave-room.
		for(TTConnection conn : mClientConnections) {
			
			TTLogger.info(TAG, "boardcastIntoRoomByTcp conn:" + conn);
			if (conn.getStatus() != 3) {
				continue;
			}
			
			if (exclude == conn) {
				continue ;
			}
			
			List<TTDevice> newDevices = new ArrayList<TTDevice>();
			newDevices.add(newDeviceInfo);
			
			conn.send(mTcpUdpEncoder.encodeCmd(isIntoRoom ? Protocol$MsgCmd$CmdType.DEVICE_INTO_ROOM : Protocol$MsgCmd$CmdType.DEVICE_LEAVE_ROOM, false, TTTcpUdpEncoder.convertTTDevicesToMsgDevices(newDevices), null, null));
		}
	}
	
	/**
	 * UDP回复查找AP创建者请求
	 * 
	 * @param ip
	 * @param port
	 */
	public void replyScanApCreatorRequest(String ip, int port) {
		
		if (!checkUdp()) {
			return ;
		}
		
		// A unicast reply to the requester's IP and port, unlike the broadcast scans.
		InetEndpointAddress remote = new InetEndpointAddress(ip, port);
		
		UdpPacket udp = (UdpPacket) mTcpUdpEncoder.encodeCmd(Protocol$MsgCmd$CmdType.SCAN_AP_CREATOR_REPLY, true, null, null, null);
		udp.setRemoteAddress(remote);
		mUdpService.sendUdp(udp);
	}
	
	/**
	 * 开始定期扫描热点
	 */
	public void scanAPInterval() {
		TTLogger.info(TAG, "scanAPInterval");
		
		// A previous timer is cancelled first, so only one scan timer runs; the daemon timer runs
		// the first scan at once and then at the configured period.
		if (mScanTimer != null) {
			mScanTimer.cancel();
		}
		
		mIsScaningDeviceInterval = true;
		mScanTimer = new Timer(true);
		mScanTimer.scheduleAtFixedRate(new TTBootstrapScanApTask(this), 0, mConfig.getScanApInteval());
	}
	
	/**
	 * 停止扫描ap定时器
	 */
	public void stopScanAPInterval () {
		TTLogger.info(TAG, "stopScanAPInterval");
		
		// Clears the flag and timer, then also stops any scan in progress.
		mIsScaningDeviceInterval = false;
		if (mScanTimer != null) {
			mScanTimer.cancel();
			mScanTimer = null;
		}
		
		stopScanAp(mContext);
	}
	
	/**
	 * 开始扫描热点
	 * 
	 * @param ctx
	 */
	public void startScanAp(Context ctx) {
		TTLogger.info(TAG, "扫描AP");
		
		// Wi-Fi state is checked with the stored context, while the scan itself uses the context
		// passed in.
		if (!WifiAPUtil.isWifiEnable(mContext)) {
			TTLogger.info(TAG, "wifi没有打开，不扫描");
			return ;
		}
		
		mWifiApMgr.startScan(ctx);
	}
	
	/**
	 * 停止扫描热点
	 * 
	 * @param ctx
	 */
	public void stopScanAp(Context ctx) {
		TTLogger.info(TAG, "停止扫描AP");
		// Safe to call before init; a null manager makes it do nothing.
		if (mWifiApMgr != null) {
			mWifiApMgr.stopScan(ctx);
		}
	}
	
	/**
	 * 开始定时扫描ApCreator
	 */
	public void scanApCreatorInterval() {
		TTLogger.info(TAG, "scanApCreatorInterval");
		
		// A call while already running does nothing. Otherwise the counter is reset and a daemon
		// timer runs the task at once and then every 3000 ms.
		if (!mIsScaningApCreatorInterval) {
			mScanApCreatorCounter = 0;
			mIsScaningApCreatorInterval = true;
			mScanApCreatorTimer = new Timer(true);
			mScanApCreatorTimer.scheduleAtFixedRate(new TTBootstrapScanApCreatorTask(this), 0, 1000 * 3);
		}
	}
	
	/**
	 * 停止定时扫描ApCreator
	 */
	public void stopScanApCreatorInterval() {
		// The flag is cleared first so a later scanApCreatorInterval can start a new timer.
		mIsScaningApCreatorInterval = false;
		if (mScanApCreatorTimer != null) {
			mScanApCreatorTimer.cancel();
			mScanApCreatorTimer = null;
		}
	}
	
	/**
	 * 发送扫描包
	 */
	public void sendScanDeviceCmd() {
		// Same broadcast pattern as sendScanApCreatorCmd, with the LAN scan command.
		if (!checkUdp()) {
			return ;
		}
		UdpPacket udp = (UdpPacket) mTcpUdpEncoder.encodeCmd(Protocol$MsgCmd$CmdType.SCAN_LAN, true, null, null, null);
		udp.setBroadcast(true);
		udp.setRemoteAddress(mUdpAddr);
		mUdpService.sendUdp(udp);
	}

	/**
	 * 发送TCP服务器关闭消息
	 */
	public void sendTcpClosedCmd() {
		TTLogger.info(TAG, "sendTcpClosedCmd");
		// Only the service's existence is checked here; stopTcpServer calls this only while TCP is
		// running.
		if (mUdpService == null) {
			return ;
		}
		UdpPacket udp = (UdpPacket) mTcpUdpEncoder.encodeCmd(Protocol$MsgCmd$CmdType.TCP_SERVER_CLOSED, true, null, null, null);
		udp.setBroadcast(true);
		udp.setRemoteAddress(mUdpAddr);
		mUdpService.sendUdp(udp);
	}

	/**
	 * 发送房间信息
	 * 
	 * @param conn 发给的连接
	 * @param roomMemberInfos 房间成员
	 */
	public void sendTcpRoomInfoCmd(TTConnection conn, List<TTDevice> roomMemberInfos) {
		TTLogger.info(TAG, "sendTcpRoomInfoCmd");
		
		// Sends unconditionally; callers such as sendRoomInfo filter connections by status first.
		conn.send(mTcpUdpEncoder.encodeCmd(Protocol$MsgCmd$CmdType.ROOM_INFO_REPLY, false, TTTcpUdpEncoder.convertTTDevicesToMsgDevices(roomMemberInfos), null, null));
	}

	public int getConnectedClientsCount(boolean isOnlyCountAuthrizedClient) {
		// False counts every connection, including those not yet authorized; true counts only
		// status 3.
		if (!isOnlyCountAuthrizedClient) {
			return mClientConnections.size();
		} else {
			int count = 0;
			for (TTConnection conn : mClientConnections) {
				if (conn.getStatus() == 3) {
					count++;
				}
			}
			return count;
		}
	}
	
	/**
	 * 根据根据设备的Guid获取已连接的设备
	 * 
	 * @param guid 设备Guid
	 * @return
	 */
	public TTDevice getDevicesByGuidForClient(String guid) {
		List<TTDevice> devices;
		
		// With a hotspot created, searches clones from getConnectedDevices, so the returned device
		// is a copy; otherwise it returns a live entry of mOtherConnectedClients. Null when no
		// GUID matches.
		if (isApCreated()) {
			devices = getConnectedDevices();
		} else {
			devices = mOtherConnectedClients;
		}
		
		for (TTDevice device: devices) {
			if (device.getGuid().equals(guid)) {
				return device;
			}
		}
		
		return null;
	}
	
	public void addDownloadTask(TTConnection conn, TTChatMessage res) {
		
		// The download is added only if the sender's GUID matches a connected device.
		if (mHttpService == null) {
			TTLogger.error(TAG, "addDownloadTask http service null");
			return;
		}
		
		String remoteGuid = res.getRemoteDevice().getGuid();
		
		TTDevice remoteDev = getDevicesByGuidForClient(remoteGuid);
		
		if (remoteDev == null) {
			TTLogger.error(TAG, "添加下载任务,无法通过文件发送者的GUID找到已连接设备, GUID:" + remoteGuid);
			return;
		}
		
		// The target is save path plus sanitized title; an existing file makes FileNameUtil choose
		// another path, so earlier downloads are not overwritten.
		String filePath = mConfig.getSaveFilePath() + TitleSanitizer.sanitize(res.getTitle());
		
		File file = new File(filePath);
		
		if (file.exists()) {
			String oldPath = filePath;
			TTLogger.info(TAG, "添加下载任务, 文件已存在，重命名, 老文件名:" + oldPath);

			// rename
			filePath = FileNameUtil.getUniqueFilePath(filePath);
			
			TTLogger.info(TAG, "新的文件名：" + filePath);
		}

		TTLogger.info(TAG, printConnectedDevice());
		
		TTLogger.info(TAG, "添加下载任务 remote:" + remoteDev.getDeviceModel() + ":" + remoteDev.getGuid() + 
				" remoteMsgId:" + res.getRemoteMessageId() + " savePath:" + filePath);
		
		// The HTTP client task gets the expected size, the sender's base URL and the local GUID
		// along with the chosen path.
		mHttpService.addNewRecvTask(conn, res, remoteDev, res.getContentSize(),
				res.getResBaseUrl(), getLocalDevice().getGuid(), filePath);
	}
	
	/**
	 * 停止服务
	 */
	public void stopAll() {
		TTLogger.info(TAG, "stopAll");
		// Each stop has its own try, so a failure in one does not skip the others.
		try {
			stopTcpServer();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			stopUdp();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			stopHttp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 开始监听网络，wifi已打开时开始定时扫描热点
	 */
	public void start() {
		TTLogger.info(TAG, "start 开始监听网络");
		
		// Network listening starts either way; scanning starts only with Wi-Fi on.
		mWifiApMgr.startListenNetwork();
		
		if (!WifiAPUtil.isWifiEnable(mContext)) {
			TTLogger.info(TAG, "wifi没有打开, 等wifi打开了再初始化");
		} else {
			scanAPInterval();
		}
	}
	
	/**
	 * 重置音符状态
	 */
	public void resetCatStatus() {
		// Status 0 is restored when the network is re-initialized.
		if (mLocalDevice != null) {
			mLocalDevice.setCatStatus(0);
		}
	}

	/**
	 * 停止tcp服务器
	 */
	public void stopTcpServer() {
		TTLogger.info(TAG, "stopTcpServer");
		
		// The close-room command goes out before the connection list is cleared, because it is
		// sent to that list. It requires a running TCP server, so as client it is skipped.
		sendCloseRoom();
		
		clearServerResource();
		
		// remove queued res
		mMsgSendQueue.clear();
		
		if (isTcpStarted()) {
			// The UDP broadcast of TCP_SERVER_CLOSED goes out while the server still counts as
			// started; after stopServer the check would fail.
			sendTcpClosedCmd();
		}
		
		synchronized (locker) {
			if (mTcpService != null) {
				mTcpService.stopServer();
			}
		}
		
		if (mLocalDevice != null) {
			// After the stop the local device is no longer marked as room owner, and the
			// keep-alive check timer is cancelled.
			mLocalDevice.setRoomOwner(false);
		}
		
		stopCheckKeepAlive();
	}
	
	/**
	 * 停止UDP服务器
	 */
	public void stopUdp() {
		TTLogger.info(TAG, "stopUdp");
		// Guarded by locker like every service start and stop.
		synchronized (locker) {
			if (mUdpService != null) {
				mUdpService.stopServer();
			}
		}
	}
	
	public void stopHttp() {
		TTLogger.info(TAG, "stopHttp");
		// Stops the HTTP server and then the client connections used for downloads.
		synchronized (locker) {
			if (mHttpService != null) {
				mHttpService.stopServer();
				mHttpService.stopClientConnections();
			}
		}
	}
	
	/**是否http服务器已启动*/
	public boolean isHttpStarted() {
		// False before init, when the service does not exist yet.
		return mHttpService == null ? false : mHttpService.isServerStarted();
	}
	
	/**是否TCP服务器已启动*/
	public boolean isTcpStarted() {
		// Running TCP server means server role throughout this class.
		return mTcpService == null ? false : mTcpService.isServerStarted();
	}
	
	/**是否 UDP 服务器已启动*/
	public boolean isUdpStarted() {
		// Same pattern as isTcpStarted.
		return mUdpService == null ? false : mUdpService.isServerStarted();
	}
	
	/**
	 * 连接某个设备上的TCP服务器, 连接失败回调onConnectToSvrFailed
	 * 
	 * @param dev 设备
	 */
	public void connectDevice(TTDevice dev) {
		// Any exception from connect is reported as onConnectToSvrFailed(1); later connection
		// outcomes are not handled here.
		InetSocketAddress sockAddr = new InetSocketAddress(dev.getHost(), dev.getTcpPort());
		
		try {
			mTcpService.connect(new InetEndpointAddress(sockAddr));
		} catch (Exception e) {
			TTLogger.error(TAG, "连接设备失败:" + dev + " exp:" + e.getMessage());
			onConnectToSvrFailed(1);
		}
	}
	
	/**TCP服务是否启动*/
	void checkTcpService() {

		// Throws rather than returning false, so callers abort.
		if (mTcpService == null || !mTcpService.isServerStarted()) {
			throw new TTException("checkUdpService tcp not started");
		}
	}
	
	/**
	 * 获取本机设备信息
	 * 
	 * @return
	 */
	public TTDevice getLocalDevice() {
		// The same object given to init, not a copy.
		return mLocalDevice;
	}
	
	/**
	 * 根据Guid获取设备的连接
	 * 
	 * @param guid 设备Guid
	 * @return
	 */
	public TTConnection getConnectionByGuid(String guid) {
		
		TTLogger.info(TAG, "getConnectedDevice guid:" + guid);
		
		// A null GUID returns null at once.
		if (guid == null) {
			return null;
		}
		
		for (TTConnection conn : mClientConnections) {
			
			ConnectionTag tag = (ConnectionTag) conn.getTag();
			if (tag == null) {
				continue;
			}
			
			TTDevice dev = tag.remoteDevice;
			// Only authorized connections match, and the GUID comparison ignores case, unlike the
			// equals used elsewhere in this class.
			if (conn.getStatus() == 3 && dev.getGuid().equalsIgnoreCase(guid)) {
				return conn;
			}
		}
		
		return null;
	}
	
	/**是否作为客户端与服务器建立了连接*/
	public boolean isConnectedAsClient() {
		// True whenever the field is set, whatever the connection's status.
		return mConnAsClient != null;
	}
	
	/**
	 * 获取作为客户端时连接到服务器的连接
	 * 
	 * @return
	 */
	public TTConnection getConnectionAsClient() {
		// Null when not connected as a client.
		return mConnAsClient;
	}
	
	/**
	 * 获取已经连接上的设备
	 * 
	 * @return
	 */
	public List<TTDevice> getConnectedDevices() {
		// Returns clones of the remote devices of authorized connections, so callers may change
		// them without affecting the connection tags. A device whose clone fails is left out.
		List<TTDevice> devices = new ArrayList<TTDevice>();
		
		for (TTConnection conn : mClientConnections) {
			ConnectionTag tag = (ConnectionTag) conn.getTag();
			if (tag == null) {
				continue;
			}
			TTDevice remoteDev = tag.remoteDevice;
			
			if (conn.getStatus() == 3) {
				TTDevice copy;
				try {
					copy = (TTDevice) remoteDev.clone();
					devices.add(copy);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}
		
		return devices;
	}
	
	String printConnectedDevice() {
		// Debug dump used by addDownloadTask; a running TCP server picks the server view.
		StringBuffer sb = new StringBuffer();
		sb.append("##########DEVICES############\n");
		
		List<TTDevice> devices;
		if (isTcpStarted()) {
			sb.append("Current is SERVER\n");
			devices = getConnectedDevices();
		} else {
			sb.append("Current is CLIENT\n");
			devices = getOtherConnectedClientsNoLocal();
		}
		
		for (TTDevice device : devices) {
			sb.append(device.getDeviceModel() + " : " + device.getGuid() + "\n");
		}
		sb.append("#############################\n");
		return sb.toString();
	}

	public List<TTSoftAp> getLastScanedAp() {
		// Returns the field itself, not a copy.
		return mLastScanedAp;
	}

	public List<TTDevice> getOtherConnectedClients() {
		// Live lists; changes by callers affect the room state kept here.
		return mOtherConnectedClients;
	}
	
	public List<TTDevice> getOtherConnectedClientsNoLocal() {
		return mOtherConnectedClientsNoLocal;
	}
	
	public TTHttpService getHttpService() {
		return mHttpService;
	}
	
	/**
	 * Same generator instance used by init for the HTTP service.
	 */
	public ITTIDGenerator getIdGen() {
		return mIdGenerator;
	}
	
	/**
	 * 获取已连接客户端遍历器
	 * 
	 * @return
	 */
	public Iterator<TTConnection> getClientConnections() {
		// Iterator over the live list; sendCatStatus walks it directly.
		return mClientConnections.iterator();
	}

	private void setHost(String ip) {
		// One IP sets the device host and all three endpoint addresses, using the device's own
		// ports; initNetwork calls it before starting services because the start methods throw on
		// null addresses.
		mLocalDevice.setHost(ip);
		this.mUdpAddr = new InetEndpointAddress(ip, mLocalDevice.getUdpPort());
		this.mHttpAddr = new InetEndpointAddress(ip, mLocalDevice.getHttpPort());
		this.mTcpAddr = new InetEndpointAddress(ip, mLocalDevice.getTcpPort());
		
		// The decoder and encoder get the new host too, so both packet directions use the current
		// address.
		mTcpUdpDecoder.setLocalhost(ip);
		mTcpUdpEncoder.setLocalDevice(mLocalDevice);
	}

	/**
	 * 设置UDP地址
	 * 
	 * @param addr UDP服务器地址
	 */
	public void setUdpServerAddr(InetEndpointAddress addr) {
		// Replaces the address built by setHost; startUdp reads it.
		this.mUdpAddr = addr;
	}

	/**
	 * 设置HTTP地址
	 * 
	 * @param addr HTTP服务器地址
	 */
	public void setHttpAddr(InetEndpointAddress addr) {
		// Also used by updateUserInfo to build the avatar URL.
		this.mHttpAddr = addr;
	}

	/**
	 * 设置TCP地址
	 * 
	 * @param addr TCP服务器地址
	 */
	public void setTcpServerAddr(InetEndpointAddress addr) {
		// startTcp reads this address.
		this.mTcpAddr = addr;
	}
	
	public void setConfig(TTConfig config) {
		// A null config is ignored. Only init derives mMaxRoomMemberCount, so a new config does
		// not change it.
		if (config != null) {
			this.mConfig = config;
		}
	}

	/**
	 * 回复设备查找请求，回复本机及已连接的设备
	 */
	public boolean replyScanDeviceRequest(String ip, int port) {
		// Returns false if UDP is not running or anything throws.
		boolean result = true;
		try {
			if (!checkUdp()) {
				return false;
			}
			
			List<TTDevice> roomMemberInfos = new ArrayList<TTDevice>();
			
			// The local device comes first, followed by clones of authorized peers; for example a
			// server with two authorized clients replies with three entries.
			roomMemberInfos.add(getLocalDevice());
			
			roomMemberInfos.addAll(getConnectedDevices());
			
			InetEndpointAddress remote = new InetEndpointAddress(ip, port);
			
			UdpPacket udp = (UdpPacket) mTcpUdpEncoder.encodeCmd(Protocol$MsgCmd$CmdType.SCAN_REPLY, true, TTTcpUdpEncoder.convertTTDevicesToMsgDevices(roomMemberInfos), null, null);
			udp.setRemoteAddress(remote);
			mUdpService.sendUdp(udp);
			
		} catch (Exception e) {
			result = false;
			TTLogger.error(TAG, "响应设备查找请求 exp:" + e.getMessage());
		}
		
		return result;
	}

	public void startHttp() {
		TTLogger.info(TAG, "startHttp addr:" + mHttpAddr);
		
		synchronized (locker) {
			// An already started server returns quietly. A null address throws, and initNetwork
			// turns that into a false result.
			if (mHttpService.isServerStarted()) {
				TTLogger.error(TAG, "http already started");
				return;
			}
			
			if (mHttpAddr == null) {
				TTLogger.error(TAG, "mHttpAddr null");
				throw new IllegalArgumentException("TTBootstrap httpAddr is null");
			}
			
			mHttpService.setTcpLocalAddr(mHttpAddr);
			
			mHttpService.startServer();
		}
	}

	public void startTcp() {
		TTLogger.info(TAG, "启动 TCP");
		
		synchronized (locker) {
			// Returns silently if already started.
			if (mTcpService.isServerStarted()) {
				return;
			}
			
			if (mTcpAddr == null) {
				throw new IllegalArgumentException("TTBootstrap tcp addr is null");
			}
			
			mTcpService.setTcpLocalAddr(mTcpAddr);
			mTcpService.startServer();
		}
	}
	
	public void startUdp() {
		TTLogger.info(TAG, "启动 UDP");
		
		synchronized (locker) {
		
			// The null check on the service applies only to the running test.
			if (mUdpService != null && mUdpService.isServerStarted()) {
				TTLogger.error(TAG, "UDP 已经启动");
				return;
			}
			
			if (mUdpAddr == null) {
				
				TTLogger.error(TAG, "mUdpAddr null");
				
				throw new IllegalArgumentException("TTBootstrap udp addr is null");
			}
			
			mUdpService.setUdpLocalAddr(mUdpAddr);
			mUdpService.startServer();
		}
	}
	
	/**
	 * 释放资源，如果是服务，应该在onDestroy中释放
	 */
	public void release() {
		// The multicast lock is released before the services stop, then network listening ends.
		unlockWifi();
		stopAll();
		
		if (mWifiApMgr != null) {
			mWifiApMgr.stopListenNetwork();
		}
		
	}
	
	public void setLocalDeviceHost(String host) {
		// Unlike setHost, this leaves the three endpoint addresses unchanged.
		if (mLocalDevice != null) {
			mLocalDevice.setHost(host);
			
			mTcpUdpDecoder.setLocalhost(host);
			
			mTcpUdpEncoder.setLocalDevice(mLocalDevice);
		}	
	}
	
	public void sendUdp(UdpPacket udp) {
		// Dropped silently when UDP is not running.
		if (checkUdp()) {
			mUdpService.sendUdp(udp);
		}
	}
	
	public void setAutoRecvBigFile(boolean autoRecvBigFile) {
		TTLogger.debug(TAG, "setAutoRecvBigFile :" + autoRecvBigFile);
		// Stored so that init can apply it if the HTTP service does not exist yet.
		this.mAutoRecvBigFile = autoRecvBigFile;
		if (mHttpService != null) {
			mHttpService.setAutoRecvBigFile(autoRecvBigFile);
		}
	}
	
	public void setBigFileRecv(String remoteGuid, int taskHashId) {
		// Without an HTTP service the call is only logged.
		TTLogger.info(TAG, "setBigFileRecv remoteGuid:" + remoteGuid + " taskId:" + taskHashId);
		if (mHttpService == null) {
			TTLogger.error(TAG, "mHttpService null");
		} else {
			mHttpService.setBigFileRecv(remoteGuid, taskHashId);
		}
	}
	
	public void cancelHttpClientTask(String ip, int taskId) {
		// Forwards to the HTTP service's client tasks; logged only when no service exists.
		TTLogger.info(TAG, "cancelHttpClientTask remoteGuid:" + ip + " taskId:" + taskId);
		if (mHttpService == null) {
			TTLogger.error(TAG, "mHttpService null");
		} else {
			mHttpService.cancelClientTask(ip, taskId);
		}
	}
	
	public void cancelHttpServerTask(int taskId) {
		// Same guard as the other HTTP task methods.
		TTLogger.info(TAG, "cancelHttpServerTask msgId:" + taskId);
		if (mHttpService == null) {
			TTLogger.error(TAG, "mHttpService null");
		} else {
			mHttpService.cancelServerTasks(taskId);
		}
	}
	
	final void addDeviciceForClient(TTDevice dev) {
		// A null device is ignored.
		if (dev == null) {
			return;
		}
		
		// The first entry with the same GUID is removed and the new device appended, so an updated
		// device moves to the end. For example [S, A, B] plus a new A gives [S, B, A].
		Iterator<TTDevice> itr = mOtherConnectedClients.iterator();
		while (itr.hasNext()) {
			TTDevice clientDev = itr.next();
			if (clientDev.getGuid().equals(dev.getGuid())) {
				itr.remove();
				break;
			}
		}
		
		mOtherConnectedClients.add(dev);
		
		itr = mOtherConnectedClientsNoLocal.iterator();
		while (itr.hasNext()) {
			TTDevice clientDev = itr.next();
			if (clientDev.getGuid().equals(dev.getGuid())) {
				itr.remove();
				break;
			}
		}
		
		mOtherConnectedClientsNoLocal.add(dev);
	}
	
	final void removeDeviceForClient(TTDevice dev) {
		// Every entry whose getIdOnServer value equals the device's, compared with ==, is removed
		// from both lists; there is no break, so duplicates go too.
		Iterator<TTDevice> itr = mOtherConnectedClients.iterator();
		while (itr.hasNext()) {
			TTDevice clientDev = itr.next();
			if (clientDev.getIdOnServer() == dev.getIdOnServer()) {
				itr.remove();
			}
		}
		
		itr = mOtherConnectedClientsNoLocal.iterator();
		while (itr.hasNext()) {
			TTDevice clientDev = itr.next();
			if (clientDev.getIdOnServer() == dev.getIdOnServer()) {
				itr.remove();
			}
		}
	}
	
	final void removeClientHttpTasks(final String devGuid) {
		// Skipped before init, when no HTTP service exists.
		if (mHttpService != null) {
			mHttpService.removeClientTasks(devGuid);
		}
	}
	
	final void updateUserInfo() {
		// A null avatar path becomes an empty string first, so the device and HTTP service never
		// get null.
		if (mAvatarPath == null) {
			mAvatarPath = "";
		}
		
		TTLogger.info(TAG, "更新头像信息 path:" + mAvatarPath);
		
		mLocalDevice.setUserAvatarSavePath(mAvatarPath);
		
		// The URL is built from mHttpAddr, so this should run after setHost; a null URL is stored
		// as an empty string.
		String url = TTHttpService.makeAvatarUrl(mHttpAddr, mAvatarPath);
		
		TTLogger.info(TAG, "头像 url:" + url);
		
		mLocalDevice.setUserAvatarUrl(url == null ? "" : url);
		
		if (mHttpService != null) {
			mHttpService.setAvatarPath(mAvatarPath);
		}
		
		mLocalDevice.setUserName(mUserName == null ? "" : mUserName);
		
		// The encoder gets the updated device so later packets carry the new name and avatar.
		if (mTcpUdpEncoder != null) {
			mTcpUdpEncoder.setLocalDevice(mLocalDevice);
		}
	}
	
	/**
	 * 初始化网络：获取本机ip，启动UDP、HTTP服务，创建了AP时再启动TCP服务
	 * 
	 * @return 是否成功
	 */
	final boolean initNetwork() {
		
		TTLogger.info(TAG, "初始化网络");

		// Stops all three services first, so every call starts from a clean state.
		stopAll();
		
		String localIp = WifiAPUtil.findLocalIpAddress(mContext);
		
		// If no IP is found, up to three more lookups run one second apart. For example null,
		// null, then an address proceeds after about two seconds; three more nulls return false
		// after about three seconds.
		if (localIp == null) {
			TTLogger.error(TAG, "无法获取本地IP");
			
			for (int i = 3; i > 0; i--) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				TTLogger.info(TAG, "重复获取ip地址，i:" + i);
				
				localIp = WifiAPUtil.findLocalIpAddress(mContext);
				if (localIp != null) {
					break;
				}
			}
			
			if (localIp == null) {
				return false;
			}
		}
		
		TTLogger.info(TAG, "本机ip:" + localIp);
		
		// Addresses must exist before the start methods, which throw when theirs is null.
		setHost(localIp);
		
		resetCatStatus();
		
		// Each start failure returns false at once; services started before it keep running.
		try {
			TTLogger.info(TAG, "启动UDP");
			startUdp();
		} catch (Exception e) {
			e.printStackTrace();
			TTLogger.error(TAG, "启动UDP失败:" + e.getMessage());
			return false;
		}
		
		try {
			TTLogger.info(TAG, "启动HTTP");
			startHttp();
		} catch (Exception e) {
			e.printStackTrace();
			TTLogger.error(TAG, "启动HTTP失败:" + e.getMessage());
			return false;
		}

		try {
			TTLogger.info(TAG, "是否创建了AP：" + isApCreated());
			
			// Only a device that created the hotspot runs the TCP server, which makes it the
			// server for the rest of this class.
			if (isApCreated()) {
				TTLogger.info(TAG, "启动TCP");
				startTcp();
			}
		} catch (Exception e) {
			e.printStackTrace();
			TTLogger.error(TAG, "启动TCP失败:" + e.getMessage());
			return false;
		}
		
		return true;
	}
	
	final void checkKeepAlive() {

		// Without a TCP service the check timer stops itself.
		if (mTcpService == null) {
			TTLogger.error(TAG_KL, "mTcpServer is null");
			stopCheckKeepAlive();
			return;
		}
				
		// Iterates a copy, so closing connections cannot disturb the loop even if
		// mClientConnections changes.
		Iterator<TTConnection> it = new ArrayList<TTConnection>(mClientConnections).iterator();
		
		// An empty list stops the timer, and the loop below does nothing.
		if (!it.hasNext()) {
			TTLogger.error(TAG_KL, "no more connections");
			stopCheckKeepAlive();
		}
		
		while (it.hasNext()) {
			TTConnection conn = it.next();
			// Null, untagged or unauthorized connections are skipped, so they never time out here.
			if (conn == null || conn.getTag() == null || conn.getStatus() != 3) {
				TTLogger.error(TAG_KL, "conn null or not authrized, " + conn);
				continue;
			}
			
			TTDevice dev = ((ConnectionTag) conn.getTag()).remoteDevice;
			
			boolean isTimeout = checkTimeout(dev.getDeviceModel(), conn.getLastKeepAliveTime());
			
			if (isTimeout) {
				TTLogger.error(TAG_KL, "连接超时 :" + conn);
				// A timed-out connection is closed at once, with no delay.
				closeConnection(conn, 0);
			}
		}
	}
	
	/**检查超时*/
	public boolean checkTimeout(String userName, long lastKAT) {
		// A last keep-alive time of 0 means none was recorded, and never counts as a timeout.
		if (lastKAT == 0) {
			return false;
		}
		
		long now = System.currentTimeMillis();
		long interval = now - lastKAT;
		
		TTLogger.info(TAG_KL, "检查心跳:" + userName + " 上次心跳:" + lastKAT + " 本次:" + now + " 间隔:" + interval + " 超时极限:" + mTimeOutThreshold);
		
		// Strictly greater: an interval of exactly 60000 ms is not a timeout, while 61000 ms is.
		if (interval > mTimeOutThreshold) {
			return true;
		}
		return false;
	}

	final void startCheckKeepAlive() {
		TTLogger.info(TAG, "开始检查客户端心跳");
		
		// Only a server checks keep-alives, and only one check timer runs.
		if (!isTcpStarted()) {
			TTLogger.error(TAG, "不是服务器，不检查心跳");
			return;
		}
		
		if (mCheckKeepAliveTimer != null) {
			TTLogger.error(TAG, "已经开始检查客户端心跳");
			return;
		}
		
		// The daemon timer runs the first check at once and then every 10000 ms.
		mCheckKeepAliveTimer = new Timer("TT_TCPSERVICE_HEARTBEAT", true);// true = daemon
		mCheckKeepAliveTimer.scheduleAtFixedRate(new TTBootstrapCheckKeepAliveTask(this), 0, mCheckKeepAliveInterval);
	}
	
	private void stopCheckKeepAlive() {
		TTLogger.info(TAG, "停止检查心跳");
		// Called from stopTcpServer and from checkKeepAlive.
		if (mCheckKeepAliveTimer != null) {
			mCheckKeepAliveTimer.cancel();
			mCheckKeepAliveTimer = null;
		}
	}
	
	final void startSendKeepAlive() {
		TTLogger.info(TAG_KL, "开始发送心跳");
		
		// The mirror of startCheckKeepAlive: only a client sends, and only one send timer runs.
		if (isTcpStarted()) {
			TTLogger.error(TAG_KL, "current is server do not start");
			return;
		}
		
		if (mSendKeepAliveTimer != null) {
			TTLogger.error(TAG_KL, "already startSendKeepAlive");
			return;
		}
		
		mSendKeepAliveTimer = new Timer("TT_TCPCLIENT_HEARTBEAT", true);// true = daemon
		// Unlike the check timer, the first send waits one full 20000 ms interval.
		mSendKeepAliveTimer.scheduleAtFixedRate(new TTBootstrapKeepAliveTask(this), mSendKeepAliveInterval, mSendKeepAliveInterval);
	}

	final void sendKeepAlive(TTConnection conn) {
		
		TTLogger.info(TAG_KL, "发送心跳 conn:" + conn.getId() + " time:" + System.currentTimeMillis());
		
		// A TCP command with no device payload.
		conn.send(mTcpUdpEncoder.encodeCmd(Protocol$MsgCmd$CmdType.KEEP_ALIVE, false, null, null, null));
	}

	final void stopSendKeepAlive() {
		TTLogger.info(TAG, "停止发送心跳");
		// A later startSendKeepAlive can start a new timer once the field is null.
		if (mSendKeepAliveTimer != null) {
			mSendKeepAliveTimer.cancel();
			mSendKeepAliveTimer = null;
		}
	}
	
	public void closeConnection(TTConnection conn, int delayTime) {
		TTLogger.info(TAG, "关闭连接:" + conn + " delay:" + delayTime);
		
		// Nothing happens without a TCP service. A delay of 0 or less closes at once; a positive
		// delay creates a new daemon timer per call running one task after delayTime milliseconds.
		if (mTcpService != null) {
			if (delayTime <= 0) {
				mTcpService.closeConnection(conn);
			} else {
				new Timer("CloseConnectionDelay", true).schedule(new TTBootstrapCloseConnectionTask(this, conn), delayTime);
			}
		}
	}
	
	public void closeConnectionAsClient() {
		// Closes immediately through the same path as server-side connections.
		if (mConnAsClient != null) {
			closeConnection(mConnAsClient, 0);
		}
	}

	/**
	 * 设置用户头像本地路径
	 * 
	 * @param avatarPath 头像路径
	 */
	public void setUserAvatarPath(String avatarPath) {
		TTLogger.info(TAG, "setUserAvatarPath avatarPath:" + avatarPath);
		// Only stored; it takes effect when updateUserInfo next runs.
		this.mAvatarPath = avatarPath;
	}

	/**
	 * 设置用户名
	 * 
	 * @param name 用户名
	 */
	public void setUserName(String name) {
		// Also applied only by updateUserInfo, which turns null into an empty string.
		this.mUserName = name;
	}
	
	// CALLBACK
	/**用户请求连接*/
	public void onRequestConnect(TTConnection fromWho, TTDevice dev, boolean isRoomFull) {
	}
	
	/**
	 * Empty hooks like this one are meant to be overridden; in this class only onApCreated,
	 * onConnectApFinished and onConnectToSvrFailed are called.
	 */
	public void onRequestScanDevice(TTDevice reqDev) {
	}
	
	/**扫描到网络上的设备*/
	public void onDeviceScaned(TTDevice server, List<TTDevice> others) {
	}
	
	/**
	 * 创建AP结果
	 * 
	 * @param success
	 */
	public void onApCreated(boolean success) {
		
	}
	
	/**连接服务失败*/
	public void onConnectToSvrFailed(int errCode) {
	}
	
	/**房间已经满员*/
	public void onRoomFull(TTDevice dev) {
	}
	
	/**连接断开*/
	public void onConnectionDisconnected(TTConnection conn, boolean isClient) {
	}
	
	/**新的连接*/
	public void onNewConnecton(TTConnection conn) {
	}
	
	/**有其他人加入房间*/
	public void onDeviceIntoRoom(TTDevice newbee) {
	}
	
	/**有人离开房间*/
	public void onDeviceLeaveRoom(TTDevice dev) {
	}
	
	/**
	 * Empty hook for a device's status change.
	 */
	public void onCatStatusChanged(TTConnection conn, TTDevice dev) {
	}
	
	/**
	 * Empty hook for a received chat resource.
	 */
	public void onNewChatResource(TTConnection conn, TTChatMessage res) {
	}
	
	/**
	 * Empty hook for an accepted join request, with the room's device list.
	 */
	public void onAgreeConnect(TTConnection conn, TTDevice dev, List<TTDevice> devices) {
	}
	
	/**
	 * Empty hook for hotspot scan results.
	 */
	public void onApScaned(List<TTSoftAp> aps) {
		
	}

	/**
	 * Empty hook for a received take-picture request.
	 */
	public void onRecvAskCatTakePic(TTDevice takePicApDevice) {
	}
	
	/**
	 * Empty hook for Wi-Fi being switched on or off.
	 */
	public void onWifiEnableChanged(boolean enabled) {
		
	}
	
	/**
	 * Called here only by connectAp, with false, when the manager returns -1.
	 */
	public void onConnectApFinished(boolean success) {
		
	}
	
	/**
	 * Empty hook for received room information.
	 */
	public void onRoomInfoReceived(TTConnection conn, TTDevice dev, List<TTDevice> devices) {
	}
	
	/**
	 * Empty hook for the hotspot closing.
	 */
	public void onApClosed(boolean success) {
		
	}
	
	/**
	 * Empty hook for the room being closed by its owner.
	 */
	public void onCloseRoom(TTDevice sender) {
	}
	
	/**
	 * Empty hook for the server's TCP-closed notice.
	 */
	public void onRecvTcpServerClosed(TTDevice sender) {
	}
	
	/**
	 * Empty hook for send task status changes.
	 */
	public void onSendTaskStatusChanged(TTTaskInfo taskInfo) {
		
	}
	
	/**
	 * Empty hook for receive task status changes.
	 */
	public void onRecvTaskStatusChanged(TTTaskInfo taskInfo) {
		
	}
	
	/**
	 * Empty hook for the HTTP start result.
	 */
	public void onStartHttpFinished(boolean success) {
		
	}
	
	/**
	 * Empty hook taking a TTBootstrap$Status value.
	 */
	public void onStatusChanged(TTBootstrap$Status status) {
		
	}
	
	/**
	 * Empty hook for the TCP start result.
	 */
	public void onStartTcpFinished(boolean success) {
		
	}
	
	/**
	 * Empty hook for the UDP start result.
	 */
	public void onStartUdpFinished(boolean success) {
		
	}

}
