package com.solletia.player.core.qscreen;

import com.solletia.player.widget.adapter.data.Peer;

import java.util.List;

/**
 * 设备发现与连接结果，在主线程回调
 */
public interface PeerListener {
	/** @param resCode 0 连接成功，-1 连接失败，1 连接超时 */
	void onConnectResult(String remote, int resCode);

	void onPeersChanged(List<Peer> lstPeers);
}
