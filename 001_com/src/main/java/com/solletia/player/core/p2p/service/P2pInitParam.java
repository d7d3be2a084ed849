package com.solletia.player.core.p2p.service;

/**
 * P2P引擎初始化参数 (qnet_init).
 */
public class P2pInitParam {
	/** 下载目录 */
	public String downloadPath;
}
