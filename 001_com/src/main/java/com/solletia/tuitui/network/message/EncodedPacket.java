package com.solletia.tuitui.network.message;

/**
 * 传输层收发的数据包基类
 */
public abstract class EncodedPacket {

	/** 是否为服务器转发的数据 */
	public boolean forward;
}
