package com.solletia.player.core.p2p;

/**
 * 下载文件不存在监听器
 */
public interface FileNotExistListener {
	void onFileNotExist(String hash);
}
