package com.solletia.player.core.tuitui;

import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.model.TTTaskInfo;
import com.solletia.tuitui.sdk.network.TTNetworkEvent;
import com.solletia.tuitui.sdk.network.TTSoftAp;

import java.util.List;

/**
 * TuiTui服务观察者基类,观察者模式
 */
public abstract class TTServiceObserver {

	/**
	 * Every callback in this class has an empty body, so a subclass overrides only the events it
	 * needs. An override must match the name and parameters exactly; a method that differs is a
	 * new method and is never called. This one receives Wi-Fi on/off changes that
	 * TTServiceBootstrap forwards from the SDK.
	 */
	public void onWifiEnableChanged(boolean enabled) {
	}

	/**
	 * 客户端向服务器端请求连接
	 * 
	 * @param connector
	 * @param requestedDevice
	 */
	public void onRequestConnect(TTConnection connector, TTDevice requestedDevice, boolean isNewDevice) {
	}

	/**
	 * 同意连接信息
	 * 
	 * @param connector
	 * @param deviceWithRoomInfo
	 * @param deviceList
	 */
	public void onAgreeConnect(TTConnection connector, TTDevice deviceWithRoomInfo,List<TTDevice> deviceList) {
	}

	/**
	 * 收到房间信息
	 * 
	 * @param connector
	 *            事件源
	 * @param deviceWithRoomInfo
	 *            房间信息
	 * @param deviceList
	 *            设备列表
	 */
	public void onRecvRoomInfo(TTConnection connector, TTDevice deviceWithRoomInfo,List<TTDevice> deviceList) {
	}

	/**
	 * 拒绝连接回调
	 * 
	 * @param connector
	 *            事件源
	 * @param curRoomInfo
	 *            当前房间的房间信息
	 */
	public void onRefuseConnect(TTConnection connector, TTDevice curRoomInfo) {
	}

	/**
	 * 连接断开
	 * 
	 * @param connector
	 *            事件源
	 * @param isServer
	 */
	public void onConnectionDisconnected(TTConnection connector,boolean isServer) {
	}

	/**
	 * 新连接
	 * 
	 * @param connector
	 */
	public void onNewConnection(TTConnection connector) {
	};

	/**
	 * 连接错误
	 */
	public void onConnectSvrFailed(int errCode) {
	}

	/**
	 * TTS Ap创建完成
	 * 
	 * @param isCreated
	 */
	public void onApCreated(boolean isCreated) {
	}
	
	/**
	 * 扫描到热点列表
	 * @param softAps
	 */
	public void onApScaned(List<TTSoftAp> softAps) {
	}

	/**
	 * 热点关闭
	 * @param isClosed
	 */
	public void onApClosed(boolean isClosed) {
	}

	/**
	 * 自己与其它热点连接完成
	 * 
	 * @param isFinished
	 */
	public void onConnectApFinished(boolean isFinished) {
	}

	/**
	 * 收到扫描设备请求
	 * @param requestedNewDevice
	 */
	public void onRequestScanDevice(TTDevice requestedNewDevice) {
	}
	
	
	/**
	 * 猫眼分享图片
	 * @param indexDevice
	 * @param indexClient
	 * @param targetGuid
	 */
	public void onCatSharePic(TTDevice indexDevice,String indexClient, String targetGuid) {
		
	}

	/**
	 * 扫描到设备
	 * 
	 * @param sender
	 *            发送方信息
	 * @param devices
	 *            该发送方管理的局域网设备
	 */
	public void onDeviceScaned(TTDevice sender, List<TTDevice> devices) {
	}

	/**
	 * 猫眼状态改变
	 * @param connector 事件源
	 * @param requestedNewDevice 带猫眼信息的设备
	 */
	public void onCatStatusChanged(TTConnection connector,TTDevice requestedNewDevice) {

	}
	
	/**
	 * 收到新的聊天资源
	 * @param connector
	 * @param syncData
	 */
	public void onNewChatResource(TTConnection connector,TTChatMessage syncData) {
	}
	
	/**
	 * 发送任务状态改变
	 * @param taskInfo
	 */
	public void onSendTaskStatusChanged(TTTaskInfo taskInfo) {
	}
	
	/**
	 * 接收任务状态改变
	 * @param taskInfo
	 */
	public void onRecvTaskStatusChanged(TTTaskInfo taskInfo) {
	}

	/**
	 * 房间已关闭
	 * @param server
	 */
	public void onRoomClosed(TTDevice server) {
		
	}

	 /**
     * 网络状态改变
     * 
     * @param networkEvent
     */
	public void onNetworkStateChanged(TTNetworkEvent networkEvent) {
		
	}
	
	/**
	 * 开始定时扫描设备
	 */
	public void onBeginScanDeviceInterval() {
	}
	
	/**
	 * UDP 启动完成
	 * @param isSuc
	 */
	public void onStartUdpFinished(boolean isSuc) {
	}
	
	/**
	 * Tcp 启动完成
	 * @param isSuc
	 */
	public void onStartTcpFinished(boolean isSuc) {
	}
	
	/**
	 * 收到猫眼拍照命令
	 * @param targetCat
	 */
	public void onRecvAskCatTakePic(TTDevice targetCat) {
		
	}
	
	/**
	 * 房间已满
	 * @param server
	 */
	public void onRoomFull(TTDevice server) {
		
	}
	
	/**
	 * 收到Server的已关闭通知
	 * @param server
	 */
	public void onRecvTcpServerClosed(TTDevice server) {
		
	}
	
	/**
	 * Http 启动完成
	 * @param isSuc
	 */
	public void onStartHttpFininshed(boolean isSuc) {
	}
	
	/**
	 * 设备进入房间
	 * @param newDev
	 */
	public void onDeviceIntoRoom(TTDevice newDev){
	}
	
	/**
	 * 设备离开房间
	 * @param newDev
	 */
	public void onDeviceLeaveRoom(TTDevice newDev){
	}
}
