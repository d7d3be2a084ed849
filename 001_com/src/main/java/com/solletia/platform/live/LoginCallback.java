package com.solletia.platform.live;

/**
 * 进入房间前检查的结果
 */
public interface LoginCallback {
	/**
	 * @param canEnterRoom true when the live package must be installed first (the caller waits
	 *            for the install broadcast), false when the room can be entered now
	 */
	void onResult(boolean canEnterRoom);
}
