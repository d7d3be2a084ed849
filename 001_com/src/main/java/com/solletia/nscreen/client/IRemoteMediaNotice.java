/*
 * Deprecated callback receiving an info code and description from remote playback.
 */
package com.solletia.nscreen.client;

/**
 * 接受远程点播设备返回的信息
 *
 */
@Deprecated
public interface IRemoteMediaNotice {
	void onInfoReceive(int info, String description);	
}
