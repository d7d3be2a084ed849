package com.solletia.tuitui.sdk.parser;

import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgCmd$CmdType;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgDevice;

import java.util.List;

/**
 * 数据包编码器
 */
public interface ITTTcpUdpEncoder {

	void setLocalDevice(TTDevice localDevice);

	EncodedPacket encodeCmd(Protocol$MsgCmd$CmdType cmdType, boolean udpOrTcp, List<Protocol$MsgDevice> members,
			Protocol$MsgDevice target, String targetGuid);

	EncodedPacket encodeResouceCmd(Protocol$MsgCmd$CmdType cmdType, int resId, String targetGuid, Protocol$MsgDevice target);

	EncodedPacket encodeResource(TTChatMessage resource, Protocol$MsgDevice target);
}
