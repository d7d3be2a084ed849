/*
 * Accumulates one TCP message body at a time for TTTcpUdpDecoder. setHead parses a 15-byte MsgHead
 * and sets needBodyLen to the body length it announces. append copies incoming bytes into a
 * growable buffer, raising curBodyLen and lowering needBodyLen. Once needBodyLen reaches 0,
 * getBody copies out the announced length, and reset zeroes both counters for the next message.
 */
package com.solletia.tuitui.sdk.parser;

import com.google.protobuf.InvalidProtocolBufferException;
import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgHead;

/**
 * 负责合包的类，把包体数据拷贝到 data 中，每处理完一个包，需要 reset
 * 
 */
class TTTcpUdpDecoderPacket {
	/**
	 * Fixed size of the serialized MsgHead; the TCP decoder reads exactly this many bytes for each
	 * head.
	 */
	public static final int HEAD_LEN = 15;

	/** data 空间不足时，每次从系统申请额外的空间 */
	public int increseSize;

	/** 用于缓存包体的缓冲区 */
	public byte[] data;

	/** 当前包体长度（小于 head 中的描述） */
	public int curBodyLen;

	/** 存放当前欲获取包的头部 */
	public byte[] head;

	/** 当前需要包体长度（head 中描述的包体长度 减去 curBodyLen）,若本包接收完毕， 此值为0 */
	public int needBodyLen;

	/** 头部 protobuffer 对象 */
	public Protocol$MsgHead msgHead;

	public TTTcpUdpDecoderPacket() {
		curBodyLen = 0;
		increseSize = 10 * 1024;
		// Starts at 50 KB and only grows; reset keeps an enlarged buffer.
		data = new byte[50 * 1024];
		head = new byte[HEAD_LEN];
		needBodyLen = 0;
	}

	/**
	 * 追加 body 操作如下: 1 确定 data 剩余长度是否用于 offset 开始的长度为 len 的包体的存储，若否，执行扩展操作 2
	 * Copy 3 更新 curBodyLen 和 needBodyLen
	 */
	public void append(byte[] buffer, int offset, int len) {
		TTLogger.debug(TTTcpUdpDecoder.TAG, "append offset:" + offset + " curBodyLen:" + curBodyLen + " len:" + len);
		int remainSize = data.length - curBodyLen;
		// On overflow the new size works out to curBodyLen + len + increseSize: a 51200-byte
		// buffer holding 51000 bytes, given 1000 more, grows to 62240.
		if (remainSize < len) {
			int addSize = len - remainSize + data.length + increseSize;
			TTLogger.debug(TTTcpUdpDecoder.TAG, "Packet body 缓存 空间不足 由:" + data.length + " 增加到:" + addSize);
			byte[] temp = new byte[addSize];
			System.arraycopy(data, 0, temp, 0, curBodyLen);
			System.arraycopy(buffer, offset, temp, curBodyLen, len);
			data = temp;
		} else {
			System.arraycopy(buffer, offset, data, curBodyLen, len);
		}
		curBodyLen += len;
		needBodyLen -= len;
		TTLogger.debug(TTTcpUdpDecoder.TAG, "appendBody curBodyLen:" + curBodyLen + " needBodyLen:" + needBodyLen);
	}

	/**
	 * 包体准备好了之后，按 head 中描述的包体长度拷贝 data 的内容，并返回。
	 * 
	 * @return
	 */
	public byte[] getBody() {
		byte[] ret;
		if (msgHead == null) {
			return new byte[0];
		}
		// Copies exactly the announced length from the front of data, regardless of curBodyLen.
		ret = new byte[msgHead.getBodyLen()];
		System.arraycopy(data, 0, ret, 0, ret.length);

		return ret;
	}

	/**
	 * 重置包状态
	 */
	public void reset() {
		TTLogger.debug(TTTcpUdpDecoder.TAG, "Packet reset");
		// Only the counters are cleared; msgHead and the buffer are kept.
		needBodyLen = 0;
		curBodyLen = 0;
	}

	/**
	 * 设置包头
	 * 
	 * @param data
	 * @param offset
	 */
	public void setHead(byte[] data, int offset) {
		TTLogger.debug(TTTcpUdpDecoder.TAG, "setHead, offset:" + offset);
		System.arraycopy(data, offset, head, 0, head.length);
		// 解析头部
		try {
			msgHead = Protocol$MsgHead.parseFrom(head);
			needBodyLen = msgHead.getBodyLen();
			TTLogger.debug(TTTcpUdpDecoder.TAG, "包体大小:" + needBodyLen);
		} catch (InvalidProtocolBufferException e) {
			TTLogger.error(TTTcpUdpDecoder.TAG, "parse head protoc err:" + e.getMessage());
			// On a parse failure msgHead becomes null, which the decoder treats as body size -1.
			msgHead = null;
			needBodyLen = 0;
			e.printStackTrace();
		}
	}
}
