package com.solletia.tuitui.sdk.parser;

import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.network.message.EncodedPacket;

/**
 * 数据包解码器
 */
public interface ITTDecoder {

	/**
	 * 解码一个数据包，UDP 包的连接为 null
	 */
	void decode(TTConnection conn, EncodedPacket packet);

	/** 本机地址，来自本机地址的包被忽略 */
	void setLocalhost(String localhost);
}
