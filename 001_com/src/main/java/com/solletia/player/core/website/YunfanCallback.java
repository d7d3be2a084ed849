package com.solletia.player.core.website;

/**
 * 直播页面的回调
 */
public interface YunfanCallback {
	/**
	 * 进入直播间
	 * 
	 * @param srcId 直播源ID
	 * @param roomId 房间ID
	 */
	public void gotoRoom(int srcId, int roomId);
}
