/*
 * Turns raw TCP and UDP packets of the LAN protocol into typed callbacks. Every packet starts with
 * a 15-byte protobuf MsgHead that gives the message type and the body length. UDP datagrams are
 * decoded whole, while TCP chunks go through decode(TTConnection, TcpPacket). That method rebuilds
 * bodies split across reads in the shared TTTcpUdpDecoderPacket and keeps a too-short trailing
 * head in mPendingHead for the next call. Complete bodies go to parseHead, which parses type 1 as
 * MsgCmd and type 2 as MsgResouce; parseCmd then converts the sender to a TTDevice and dispatches
 * on the command type to the on* hooks, which here are empty or only log, so a subclass overrides
 * them. setLocalhost must be called before any decode, or decode throws.
 */
package com.solletia.tuitui.sdk.parser;

import com.google.protobuf.InvalidProtocolBufferException;
import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.message.TcpPacket;
import com.solletia.tuitui.network.message.UdpPacket;
import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.network.ConnectionTag;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgCmd;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgCmd$CmdType;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgDevice;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgHead;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgResouce;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgResouce$ResourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据包解码器，实现类
 */
public class TTTcpUdpDecoder implements ITTDecoder {
	/**
	 * Also used as the log tag by TTTcpUdpDecoderPacket.
	 */
	static final String TAG = "TTDefaultDecoder";

	/**
	 * Reassembly state for one TCP body at a time. It is not keyed by connection, so every TCP
	 * chunk passed to this instance continues whatever body the previous call left unfinished.
	 */
	private TTTcpUdpDecoderPacket packet = new TTTcpUdpDecoderPacket();
	/**
	 * Set by setLocalhost. Both decode paths throw while it is null, and parseCmd drops commands
	 * whose sender host equals it.
	 */
	private String localhost;


	int mBufOffset = 0;

	/**
	 * Leftover bytes from the end of the last TCP chunk, fewer than HEAD_LEN. They are prepended
	 * to the next chunk so that a head split across reads is parsed whole; null when nothing is
	 * pending.
	 */
	private byte[] mPendingHead = null;


	public TTTcpUdpDecoder() {
	}

	/**
	 * 工具方法，MsgDevice 转 TTDevice
	 *
	 * @param msgDevice
	 * @return
	 */
	public static TTDevice convertMsgDeviceToTTDevice(Protocol$MsgDevice msgDevice) {
		// Copies each MsgDevice field one-to-one; parseCmd afterwards overwrites host and UDP port
		// with the packet's real source address.
		TTDevice ttDev = new TTDevice();
		ttDev.setAppName(msgDevice.getAppName());
		ttDev.setGuid(msgDevice.getGuid());
		ttDev.setDeviceModel(msgDevice.getDeviceModel());
		ttDev.setAppManufacturer(msgDevice.getAppManufacturer());
		ttDev.setHost(msgDevice.getHost());
		ttDev.setUdpPort(msgDevice.getUdpPort());
		ttDev.setTcpPort(msgDevice.getTcpPort());
		ttDev.setUserName(msgDevice.getUserName());
		ttDev.setDeviceManufacturer(msgDevice.getDeviceManufacturer());
		ttDev.setAppPkg(msgDevice.getAppPkg());
		ttDev.setExtra(msgDevice.getExtra());
		ttDev.setApCreator(msgDevice.getIsApCreator());
		ttDev.setCatPort(msgDevice.getCatPort());
		ttDev.setCatStatus(msgDevice.getCatStatus());
		ttDev.setUserAvatarUrl(msgDevice.getUserAvatarUrl());
		ttDev.setType(msgDevice.getDeviceType());
		ttDev.setIdOnServer(msgDevice.getIdOnServer());

		return ttDev;
	}

	/**
	 * 转换 Pb 设备数组为 TTDevice 数组
	 */
	public static List<TTDevice> convertMsgDevicesToTTDevices(List<Protocol$MsgDevice> list) {
		// Returns null, not an empty list, when the input is null or empty, so the list callbacks
		// receive null for "no members".
		List<TTDevice> listTT = null;
		if (list != null && list.size() != 0) {
			listTT = new ArrayList<TTDevice>(list.size());
			for (Protocol$MsgDevice dev : list) {
				TTDevice ttDevice = convertMsgDeviceToTTDevice(dev);
				listTT.add(ttDevice);
			}
		}

		return listTT;
	}

	public static int convertMsgType(Protocol$MsgResouce$ResourceType pbType) {
		// The message type is passed on as the protobuf enum's wire number, not as the enum
		// itself.
		return pbType.getNumber();
	}

	/**
	 * 工具方法，MsgResource 转 Chat Message
	 *
	 * @param msgResource
	 * @return
	 */
	public static TTChatMessage convertMsgResourceToChatMsg(Protocol$MsgResouce msgResource, boolean isMe) {
		// isMe marks the message's direction; parseResource passes false for received resources.
		TTChatMessage msg = new TTChatMessage(isMe);

		msg.setRemoteMessageId(msgResource.getMsgID());
		msg.setContent(msgResource.getContent());

		// The sender device embedded in the resource is converted as sent, with no address
		// override as in parseCmd.
		msg.setRemoteDevice(convertMsgDeviceToTTDevice(msgResource.getDevice()));

		msg.setType(convertMsgType(msgResource.getType()));

		msg.setAppAction(msgResource.getAppAction());
		msg.setAppDownloadUrl(msgResource.getAppDownloadUrl());
		msg.setAppSchema(msgResource.getAppSchema());
		msg.setContentSize(msgResource.getContentSize());
		msg.setMime(msgResource.getMime());
		msg.setPreViewData(msgResource.getPreViewData());
		msg.setSendTime(msgResource.getSendTime());
		msg.setTitle(msgResource.getTitle());

		msg.setResBaseUrl(msgResource.getResourceBaseUrl());
		msg.setPluginMsgButton(msgResource.getPluginMsgButton());
		msg.setMsgAppClzName(msgResource.getMsgAppClzName());
		msg.setMsgAppPkgName(msgResource.getMsgAppPkgName());

		return msg;
	}

	@Override
	public void setLocalhost(String localhost){
		TTLogger.debug(TAG, "setLocalhost:" + localhost);

		this.localhost = localhost;
	}

	@Override
	public void decode(TTConnection conn, EncodedPacket packet) {
		// Dispatches on the packet's runtime class; a packet of any other EncodedPacket subtype is
		// ignored.
		if(packet instanceof UdpPacket)	{
			decodeUdp((UdpPacket)packet);
		}
		else	if(packet instanceof TcpPacket)	{
			decode(conn, (TcpPacket)packet);
		}
	}

	/**
	 * Consumes one TCP chunk in two phases: it first finishes the body left open by earlier calls,
	 * then walks the rest as head-plus-body frames. Example with empty state: a 40-byte chunk
	 * holds a 15-byte head for a 10-byte body, then a second head for a 20-byte body. The first
	 * message is parsed, the second head is read, and packet.needBodyLen is left at 20. A
	 * following 30-byte chunk completes that body with its first 20 bytes and saves the last 10 in
	 * mPendingHead.
	 */
	public void decode(TTConnection conn, TcpPacket TcpPacket) {
        TTLogger.info(TAG, "---------------------------------------------");
		if (localhost == null) {
			throw new RuntimeException("localhost null");
		}

		int dataLen = TcpPacket.getLength();
		byte[] data = TcpPacket.getData();
		// Prepends the saved partial head so that the offsets below treat it as the start of this
		// chunk; dataLen becomes the merged length.
		if (mPendingHead != null) {
			byte[] merged = new byte[mPendingHead.length + dataLen];
			System.arraycopy(mPendingHead, 0, merged, 0, mPendingHead.length);
			System.arraycopy(data, 0, merged, mPendingHead.length, dataLen);
			data = merged;
			dataLen = merged.length;
			mPendingHead = null;
		}
		// Fixed at the merged chunk length; bodyRemainSize is measured against it.
		int maxOffset = dataLen;

		TTLogger.debug(TAG, "需要包体长度: " + packet.needBodyLen + " 本次数据长度：" + dataLen);

		// 先合包体
		int needBodyLen = packet.needBodyLen;
		int actualUseSize = 0;
		// needBodyLen is the body length still owed from a head read in an earlier call; up to
		// that many bytes are taken from the start of the chunk.
		if (needBodyLen > 0) {
			// 当前包的缓存还需要长度是否在此次收到的数据覆盖（合包）内
			if (packet.needBodyLen <= dataLen) {
				// 需要合包长度 小于收包长度 代表不需要合包操作，直接取出来当前包需要的数据，做其他判断。
				actualUseSize = packet.needBodyLen;
			} else {
				// 本次数据全部用于合包。
				actualUseSize = dataLen;
			}
			// 合包操作
            TTLogger.debug(TAG, "1 append");
			// append lowers packet.needBodyLen by the bytes taken, so it reaches 0 exactly when
			// the body is complete.
			packet.append(data, 0, actualUseSize);
			// 合包之后判断合包情况是否是完整包体，如果是做处理
			if ((packet.needBodyLen == 0) && (packet.curBodyLen > 0)) {
				// Body complete: parseHead dispatches it and resets the packet counters.
				parseHead(conn, packet.msgHead, packet.getBody());
			}
		}

		// 合包完毕之后还有剩余
		int bufOffset = 0;
		// Uses the owed length captured before appending, not actualUseSize. When the owed body is
		// longer than this chunk the result is negative and the frame loop is skipped; for example
		// 100 owed and 60 received gives -40, leaving 40 still owed.
		int dataRemainSize = dataLen - needBodyLen;
		TTLogger.debug(TAG, "合包之后还剩下的数据长度 :" + dataRemainSize + " 是否合包：" + (needBodyLen > 0));
		int tempOffset = 0;
		if (dataRemainSize > 0) {
			// bufOffset counts bytes consumed after the owed body; each pass reads one 15-byte
			// head and as much of its body as the chunk holds.
			while (bufOffset < dataRemainSize) {
				// 整体偏移
				tempOffset = needBodyLen + bufOffset;
				// A head cannot be parsed from fewer than HEAD_LEN bytes, so the tail is copied to
				// mPendingHead and decoding resumes with the next chunk.
				if (dataRemainSize - bufOffset < packet.HEAD_LEN) {
					// 数据剩余大小小于包头大小，缓存到下次数据到来时再解析
					mPendingHead = new byte[dataRemainSize - bufOffset];
					System.arraycopy(data, tempOffset, mPendingHead, 0, mPendingHead.length);
					return;
				}
				// 设置包头信息
				packet.setHead(data, tempOffset);
				bufOffset += packet.HEAD_LEN;
				// msgHead is null when the head could not be parsed
				int bodySize = packet.msgHead == null ? -1 : packet.msgHead.getBodyLen();// 包体大小
				// A negative length, or a null head from a failed parse, clears the counters and
				// abandons the rest of this chunk.
				if (bodySize < 0) {
					packet.reset();
					onWrongHead();
					return;
				}
				// Bytes left in the chunk after this head; for example maxOffset 40, nothing owed
				// and bufOffset 15 leave 25 for the body.
				int bodyRemainSize = maxOffset - needBodyLen - bufOffset;
				TTLogger.debug(TAG, "本次剩余数据大小 :" + bodyRemainSize + " 包体大小:" + bodySize);

				// Whole body present: it is appended and dispatched at once. A body length of zero
				// also lands here and is dispatched with an empty body.
				if (bodyRemainSize >= bodySize) {
                    TTLogger.debug(TAG, "2 append");
					packet.append(data, tempOffset + packet.HEAD_LEN, bodySize);
					bufOffset += bodySize;
					parseHead(conn, packet.msgHead, packet.getBody());
				} else if (bodyRemainSize > 0) {
                    TTLogger.debug(TAG, "3 append");
					// Only part of the body arrived, so it is stored and the remainder stays in
					// packet.needBodyLen for the next call's merge phase. If zero bytes follow the
					// head, nothing is appended and the full length stays owed.
					packet.append(data, tempOffset + packet.HEAD_LEN, bodyRemainSize);
					bufOffset += bodyRemainSize;
				}
			}
		}

	}

	/**
	 * Each datagram is decoded on its own, with no reassembly: a 15-byte head at offset 0, then
	 * the body. Any exception is logged and reported through onWrongHead, including a datagram
	 * shorter than the head, an unparsable head, or an exception thrown by a callback during
	 * dispatch.
	 */
	public void decodeUdp(UdpPacket udpPacket) {
		if (localhost == null) {
			throw new RuntimeException("localhost null");
		}

		try {
			// head
			byte[] head = new byte[15];
			System.arraycopy(udpPacket.getData(), 0, head, 0, head.length);
			Protocol$MsgHead msgHead = Protocol$MsgHead.parseFrom(head);
			TTLogger.debug(TAG, "parse head sucess flag:" + msgHead.getFlag() + " cmd:" + msgHead.getMsgType() + " bodyLen:"
					+ msgHead.getBodyLen());
			// body
			int bodyLen = msgHead.getBodyLen();
			// Rejects a length that is negative or larger than the bytes after the head; a 50-byte
			// datagram allows at most 35.
			if (bodyLen < 0 || bodyLen > udpPacket.getData().length - head.length) {
				onWrongHead();
				return;
			}
			byte[] body = new byte[bodyLen];
			System.arraycopy(udpPacket.getData(), head.length, body, 0, msgHead.getBodyLen());
			// The datagram's source address, not the device record inside the body, supplies the
			// host and port used by parseCmd.
			parseUdpHead(udpPacket.getRemoteAddress().getHost(), udpPacket.getRemoteAddress().getPort(), msgHead, body);
		} catch (Exception ex) {
			TTLogger.error(TAG, "decodeUdp exp:" + ex.getMessage());
			onWrongHead();
		}
	}

	/**
	 * 解析 UDP 包，只处理命令包（消息类型 1）
	 * 
	 * @param host
	 * @param port
	 * @param head
	 * @param body
	 */
	public void parseUdpHead(String host, int port, Protocol$MsgHead head, byte[] body) {
		// Only commands are handled over UDP; resources and other types are ignored. conn is
		// passed as null because a datagram has no connection object.
		switch (head.getMsgType()) {
			case 1:
				try {
					Protocol$MsgCmd cmd = Protocol$MsgCmd.parseFrom(body);
					parseCmd(null, cmd, host, port);
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
					onWrongBody();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 解析包体，消息类型 1 为命令，2 为资源
	 * 
	 * @param conn
	 * @param head
	 * @param body
	 */
	public void parseHead(TTConnection conn, Protocol$MsgHead head, byte[] body) {
		// Takes a complete TCP body; the sender's host and port come from the connection's
		// channel.
		TTLogger.info(TAG, "parseHead");
		switch (head.getMsgType()) {
			case 1:
				try {
					Protocol$MsgCmd cmd = Protocol$MsgCmd.parseFrom(body);
					parseCmd(conn, cmd, conn.getChannel().getRemoteAddress().getHost(), conn.getChannel().getRemoteAddress().getPort());
				} catch (InvalidProtocolBufferException e) {
					TTLogger.error(TAG, "parseCmd:" + e.getMessage());
					e.printStackTrace();
					onWrongBody();
				}
				break;

			case 2:
				try {
					Protocol$MsgResouce msgResource = Protocol$MsgResouce.parseFrom(body);
					TTLogger.info(TAG, "begin parseResource");
					parseResource(conn, msgResource);
					TTLogger.info(TAG, "after parseResource");
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
					TTLogger.error(TAG, "parseResource:" + e.getMessage());
					onWrongBody();
				}
				break;
			default:
				break;
		}
		// Runs after every type, including unparsable and unknown ones, so the shared packet is
		// ready for the next head.
		packet.reset();
	}

	/**
	 * 解析 cmd 并分发到对应的回调
	 * 
	 * @param conn
	 * @param cmd
	 * @see com.solletia.tuitui.sdk.protocol.Protocol.MsgCmd
	 */
	public void parseCmd(TTConnection conn, Protocol$MsgCmd cmd, String host, int udpPort) {
        TTLogger.info(TAG, "parseCmd");
        Protocol$MsgCmd$CmdType cmdType = cmd.getCmdType();
		// Commands from a null host are only logged. Those from localhost are dropped, since they
		// are this device's own sends heard back.
		if (host == null) {
			TTLogger.debug(TAG, "收到包，但是host为null");
		} else if (host != null) {
            // 由于这个包的来源是我同步发出，现在被接收，所以就忽略
            if (!host.equals(localhost)) {
                // Host and port from the transport replace the values the sender reported about
                // itself.
                TTDevice remoteDevice = convertMsgDeviceToTTDevice(cmd.getDevice());
                remoteDevice.setHost(host);
                remoteDevice.setUdpPort(udpPort);

                if (cmdType == Protocol$MsgCmd$CmdType.SCAN_REPLY) {
                    // 收到查找响应
                    TTLogger.debug(TAG, "收到查找设备回应");
                    // The members list is null when the reply carries none.
                    onDeviceScaned(remoteDevice, convertMsgDevicesToTTDevices(cmd.getMembersList()));
                } else if (cmdType == Protocol$MsgCmd$CmdType.SCAN_LAN) {
                    // 收到请求查找设备
                    TTLogger.debug(TAG, "收到请求查找设备");
                    onRequestScanDevice(remoteDevice);
                } else if (cmdType == Protocol$MsgCmd$CmdType.TCP_SERVER_CLOSED) {
                    TTLogger.debug(TAG, "收到TCP服务关闭");
                    onRecvTcpServerClosed(remoteDevice);
                } else if (cmdType == Protocol$MsgCmd$CmdType.ROOM_INFO_REPLY) {
                    List<TTDevice> list = convertMsgDevicesToTTDevices(cmd.getMembersList());
                    TTLogger.debug(TAG, "收到房间信息响应，成员数:" + (list == null ? -1 : list.size()));
                    onRoomInfoReceived(conn, remoteDevice, list);
                } else if (cmdType == Protocol$MsgCmd$CmdType.REQUEST_CONNECT) {
                    TTLogger.debug(TAG, "收到客户端请求连接请求， 客户端：" + remoteDevice);
                    // The connection is tagged with the peer device before the callback runs.
                    conn.setTag(new ConnectionTag(remoteDevice));
                    onRequestConnect(conn, remoteDevice);
                } else if (cmdType == Protocol$MsgCmd$CmdType.AGREE_CONNECT) {
                    conn.setTag(new ConnectionTag(remoteDevice));
                    TTLogger.debug(TAG, "收到服务器同意连接响应");
                    List<TTDevice> list = convertMsgDevicesToTTDevices(cmd.getMembersList());
                    onAgreeConnect(conn, remoteDevice, list);
                } else if (cmdType == Protocol$MsgCmd$CmdType.REFUSE_CONNECT) {
                    TTLogger.debug(TAG, "收到服务器拒绝连接响应");
                    onRefuseConnect(conn, remoteDevice);
                } else if (cmdType == Protocol$MsgCmd$CmdType.CAT_STATUS_CHANGED) {
                    TTLogger.debug(TAG, "猫眼状态改变， 状态:" + remoteDevice.getCatStatus());
                    conn.setTag(new ConnectionTag(remoteDevice));
                    onCatStatusChanged(conn, remoteDevice);
                } else if (cmdType == Protocol$MsgCmd$CmdType.TASK_AVAILABLE) {
                    // The three task commands are only logged; no callback is invoked for them.
                    TTLogger.debug(TAG, "任务可以下载, conn:" + conn + " resource id:" + cmd.getResourceId());
                } else if (cmdType == Protocol$MsgCmd$CmdType.TASK_DELETE_BY_CLIENT) {
                    TTLogger.debug(TAG, "客户端删除了任务, conn:" + conn + " resource id:" + cmd.getResourceId());
                } else if (cmdType == Protocol$MsgCmd$CmdType.TASK_DELETE_BY_SERVER) {
                    TTLogger.debug(TAG, "服务器删除了任务, conn:" + conn + " resource id:" + cmd.getResourceId());
                } else if (cmdType == Protocol$MsgCmd$CmdType.SCAN_AP_CREATOR_REPLY) {
                    TTLogger.debug(TAG, "收到热点创建者响应 " + remoteDevice);
                    onApCreatorScaned(remoteDevice);
                } else if (cmdType == Protocol$MsgCmd$CmdType.SCAN_AP_CREATOR) {
                    TTLogger.debug(TAG, "收到查找热点创建者请求 " + remoteDevice);
                    onRequestScanApCreator(remoteDevice);
                } else {
                    if (cmdType == Protocol$MsgCmd$CmdType.KEEP_ALIVE) {
                        TTLogger.debug(TAG, "收到心跳包" + remoteDevice);
                        onKeepAlive(conn);
                    } else if (cmdType == Protocol$MsgCmd$CmdType.CAT_TAKE_PIC) {
                        TTLogger.debug(TAG, "收到请求猫拍照:" + remoteDevice);
                        onCatTakePic(conn, remoteDevice, cmd.getTargetGuid());
                    } else if (cmdType == Protocol$MsgCmd$CmdType.DEVICE_INTO_ROOM) {
                        try {
                            TTLogger.debug(TAG, "收到设备进入房间");
                            // getMembers(0) throws when the list is empty; the catch logs it and
                            // skips the callback, as in the leave branch below.
                            TTDevice device = convertMsgDeviceToTTDevice(cmd.getMembers(0));
                            TTLogger.debug(TAG, "收到设备进入房间, 他是:" + device);
                            onDeviceIntoRoom(device);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            TTLogger.error(TAG, "收到设备进入房间， 无法解析设备:" + ex.getMessage());
                        }
                    } else if (cmdType == Protocol$MsgCmd$CmdType.DEVICE_LEAVE_ROOM) {
                        try {
                            TTLogger.debug(TAG, "收到设备离开房间");
                            TTDevice device = convertMsgDeviceToTTDevice(cmd.getMembers(0));
                            TTLogger.debug(TAG, "收到设备离开房间, 他是:" + device);
                            onDeviceLeaveRoom(device);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            TTLogger.error(TAG, "收到设备离开房间， 无法解析设备:" + ex.getMessage());
                        }
                    } else if (cmdType == Protocol$MsgCmd$CmdType.ROOM_FULL) {
                        TTLogger.debug(TAG, "收到房间满了");
                        onRoomFull(remoteDevice);
                    } else if (cmdType == Protocol$MsgCmd$CmdType.CLOSE_ROOM) {
                        TTLogger.debug(TAG, "收到房间解散");
                        onCloseRoom(remoteDevice);
                    }
                }
            }
        }
	}

	/**
	 * 解析 chat resource，转换为聊天消息后回调 onNewChatResource
	 * 
	 * @param conn
	 * @param msgResource
	 */
	public void parseResource(TTConnection conn, Protocol$MsgResouce msgResource) {
		TTLogger.debug(TAG, "parseResource");

		TTChatMessage chatMsg = convertMsgResourceToChatMsg(msgResource, false);

		// new chat message call back.
		try {
			// Exceptions from the handler are logged here so they do not propagate to parseHead's
			// caller.
			this.onNewChatResource(conn, chatMsg);
		} catch (Exception e) {
			TTLogger.error(TAG, "call onNewChatResource exp:" + e.getMessage());
		}
	}

	public void onInvalidProtocolBufferException(InvalidProtocolBufferException e) {
		return;
	}

	/**
	 * 收到服务器同意连接响应时，该回调方法会被调用
	 * 
	 * @param conn
	 * @param ttDevice
	 *            服务器设备信息
	 * @param list
	 *            响应中携带的成员设备列表
	 */
	public void onAgreeConnect(TTConnection conn, TTDevice ttDevice, List<TTDevice> list) {

	}

	/**
	 * 当搜到热点创建者时，该回调方法会被调用
	 * 
	 * @param remoteDevice
	 */
	public void onApCreatorScaned(TTDevice remoteDevice) {

	}

	/**
	 * 猫眼状态改变
	 * 
	 * @param conn
	 * @param device
	 *            猫眼信息
	 */
	public void onCatStatusChanged(TTConnection conn, TTDevice device) {

	}

	/**
	 * 收到猫眼拍照请求
	 * 
	 * @param conn
	 *            tcp 连接对象
	 * @param device
	 *            发送请求的设备信息
	 * @param guid
	 *            目标设备唯一标示符
	 */
	public void onCatTakePic(TTConnection conn, TTDevice device, String guid) {
	}

	/**
	 * 当一个设备请求扫描热点创建者时，该回调方法会被调用
	 * 
	 * @param remoteDevice
	 */
	public void onRequestScanApCreator(TTDevice remoteDevice) {

	}

	/**
	 * 收到心跳包时，该回调方法会被调用
	 * 
	 * @param conn
	 */
	public void onKeepAlive(TTConnection conn) {

	}

	/**
	 * 房间满了
	 * 
	 * @param device
	 */
	public void onRoomFull(TTDevice device) {

	}

	/**
	 * 设备进入房间
	 * 
	 * @param remoteDevice
	 */
	public void onDeviceIntoRoom(TTDevice remoteDevice) {

	}

	/**
	 * 设备离开房间
	 * 
	 * @param remoteDevice
	 */
	public void onDeviceLeaveRoom(TTDevice remoteDevice) {

	}

	/**
	 * 房间解散
	 * 
	 * @param device
	 */
	public void onCloseRoom(TTDevice device) {

	}

	/**
	 * 收到房间信息响应时，该回调方法会被调用
	 * 
	 * @param conn
	 *            相关连接对象
	 * @param remoteDevice
	 *            房间主人所用设备信息
	 * @param list
	 *            房间成员列表，无成员时为 null
	 */
	public void onRoomInfoReceived(TTConnection conn, TTDevice remoteDevice, List<TTDevice> list) {

	}

	/**
	 * 当一个设备请求查找设备时，该回调方法会被调用
	 * 
	 * @param remoteDevice
	 */
	public void onRequestScanDevice(TTDevice remoteDevice) {

	}

	/**
	 * 收到 TCP 服务关闭通知时，该回调方法会被调用
	 * 
	 * @param server
	 */
	public void onRecvTcpServerClosed(TTDevice server)	{
		
	}
	/**
	 * 当一个设备的查询被回复，收到后，该回调方法会被调用<br/>
	 * <br/>
	 * 
	 * @param remoteDevice
	 * @param allDevices
	 */
	public void onDeviceScaned(TTDevice remoteDevice, List<TTDevice> allDevices) {

	}

	/**
	 * 收到来自客户端的连接请求时，该回调方法会被调用
	 * 
	 * @param conn
	 * @param remoteDevice
	 */
	public void onRequestConnect(TTConnection conn, TTDevice remoteDevice) {

	}

	/**
	 * 当服务器主动拒绝该连接时，收到服务器拒绝连接回应后，客户端调用此回调方法
	 * 
	 * @param conn
	 * @param remoteDevice
	 */
	public void onRefuseConnect(TTConnection conn, TTDevice remoteDevice) {

	}

	/**
	 * 默认收到错误的头部时调用
	 */
	public void onWrongHead() {
		// Default only logs. Called for unparsable or negative-length TCP heads and for any UDP
		// decode failure.
		TTLogger.error(TAG, "onWrongHead");
	}

	/**
	 * 默认收到错误的包 由于包体协议不兼容，可能是兼容协议或者来之与外部系统的协议，调用本方法
	 */
	public void onWrongBody() {
		// Called when a MsgCmd or MsgResouce body fails to parse; on TCP the packet is still reset
		// afterwards.
		TTLogger.error(TAG, "onWrongBody");
	}

	/**
	 * 处理聊天资源的回调
	 * 
	 * @param conn
	 *            : tcp连接信息
	 * @param chatResource
	 *            : 由 MsgResouce 转换得到的聊天消息
	 */
	public void onNewChatResource(TTConnection conn, TTChatMessage chatResource) {

	}
}
