/*
 * Runs P2PManager's listener dispatch on the looper given at construction by turning message codes
 * 1 to 5 into the matching notify call. Code 1 carries the state in arg1, code 2 carries nothing,
 * and codes 3 to 5 carry a hash in obj.
 */
package com.solletia.player.core.p2p;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * P2P管理器的Handler.<br>
 * 该Handler只会处理发送给主线程的消息
 * 
 */
class P2PManagerHandler extends Handler {

	/** P2P管理器的弱引用 */
	WeakReference<P2PManager> managerRef;

	/**
	 * 构造P2P管理器的Handler.
	 * 
	 * @param manager
	 *            P2P管理器
	 * @param looper
	 *            主线程的Looper
	 */
	public P2PManagerHandler(P2PManager manager, Looper looper) {
		super(looper);
		// The weak reference lets the manager be collected once releaseInstance drops it, even
		// while messages are still queued.
		managerRef = new WeakReference<P2PManager>(manager);
	}

	/**
	 * @see Handler#handleMessage(Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		// Once the manager has been collected, queued messages are dropped without any action.
		P2PManager manager = managerRef.get();
		if (null == manager) {
			return;
		}

		switch (msg.what) {
		// P2P状态变化
		case 1:
			manager.notifyStateChanged(msg.arg1);
			break;
		// 磁盘空间不足
		case 2:
			manager.notifyDiskNotEnough();
			break;
		// 单个下载成功
		case 3:
			manager.notifyDownloadComplete((String) msg.obj);
			break;
		// 全部下载完毕
		case 4:
			manager.notifyDownloadFinished((String) msg.obj);
			break;
		// 文件不存在
		case 5:
			manager.notifyFileNotExist((String) msg.obj);
			break;
		default:
			break;
		}
		// 其它状态暂不处理
	}

}
