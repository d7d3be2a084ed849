package com.solletia.nscreen.client;

/**
 * Same callback shape as the deprecated IRemoteMediaNotice, registered through
 * Peer.setMediaNotice2.
 */
public interface IRemoteMediaNotice2 {
	/**
	 * @param info 返回的信息类型
	 * @param description 返回的内容
	 */
	void onInfoReceive(int info, String description);
}
