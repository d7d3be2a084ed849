package com.solletia.platform.live;

/**
 * 直播房间的状态通知
 */
public interface LiveRoomListener {
	/** 直播模块关闭 */
	void onClose();

	/** 离开房间 */
	void onLeave();
}
