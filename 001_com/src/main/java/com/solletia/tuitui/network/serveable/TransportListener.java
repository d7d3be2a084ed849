/*
 * Callback contract that the transport services report to. The ids passed here are the session ids
 * returned by connect or assigned on accept. The services shown call onStarted, onConnected,
 * onClosed and onReceived.
 */
package com.solletia.tuitui.network.serveable;

import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.message.UdpPacket;

public interface TransportListener {
	/**
	 * 启动结果通知
	 * @param success 成功/失败
	 */
	public void onStarted(boolean success);

	/**
	 * 连接建立结果通告
	 */
	public void onConnected(long id, boolean success, EndpointAddress remote);

	/**
	 * 会话关闭通知
	 */
	public void onClosed(long id);

	/**
	 * 接收到数据
	 */
	public void onReceived(long sourceId, EncodedPacket data);
	
	/**
	 * Udp收到数据
	 */
	public void onUdpReceived(UdpPacket msg);
	
	/**
	 * 停止通知
	 */
	public void onStopped();
	
	/**
	 * 发生错误
	 */
	public void onError();
}
