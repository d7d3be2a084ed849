package com.solletia.player.core.p2p.service;

import com.solletia.player.core.log.Logger;

/**
 * P2P引擎启动线程: initialises the engine with the config and download folders, then restores
 * the saved queues and starts the scheduling timer. P2PJniWrapper.initState: 0 未启动, 1 启动中,
 * 2 已启动, 3 启动失败.
 */
class ServiceStartThread extends Thread {

	private final P2PServiceManager manager;

	ServiceStartThread(P2PServiceManager manager) {
		super("P2PServiceStart");
		this.manager = manager;
	}

	@Override
	public void run() {
		P2PJniWrapper.initState = 1;
		manager.checkP2pCache();
		String cachePath = manager.resolveCachePath();
		String configPath = manager.context.getDir("config", 0).getPath() + "/";

		P2pInitParam param = new P2pInitParam();
		param.downloadPath = cachePath;
		int ret = P2PJniWrapper.init(configPath, cachePath, param);
		Logger.info("ServiceStartThread", "p2p init ret: " + ret + " cache: " + cachePath);
		if (ret != 0) {
			P2PJniWrapper.initState = 3;
			manager.notifyStateChanged(2);
			return;
		}
		P2PJniWrapper.setDefaultDownPath(cachePath);
		P2PJniWrapper.initState = 2;
		manager.refreshTaskStore();
		manager.recoveryNetTaskState();
		manager.startTimer();
		manager.notifyStateChanged(1);
	}
}
