package com.solletia.player.core.tuitui.webtt;

import com.solletia.player.core.api.mapping.result.TTRspGetUserInfoData;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * 网络推推房间信息: set from the join-room reply; clients fill from the user-info replies.
 */
public class WebTTRoomInfo implements Serializable {
	public int connectionID;
	public int onlineCount;
	public int blockState;
	public long blockTime;
	public long roomLeftTime;
	public int roomMonitState;
	/** 1: the room flags illegal messages */
	public int IllegalMsg;
	/** 进房时间 (ms) */
	public long intoRoomTime;
	/** 房间内用户, by connection id */
	public Hashtable<Integer, TTRspGetUserInfoData> clients = new Hashtable<Integer, TTRspGetUserInfoData>();

	public TTRspGetUserInfoData getCilentById(int connectionId) {
		return clients.get(connectionId);
	}

	@Override
	public String toString() {
		return "WebTTRoomInfo[connectionID=" + connectionID + " onlineCount=" + onlineCount + " clients="
				+ clients.size() + "]";
	}
}
