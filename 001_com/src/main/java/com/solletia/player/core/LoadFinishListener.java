package com.solletia.player.core;

/**
 * 数据加载完成回调接口
 */
public interface LoadFinishListener {
	/** 数据加载完成回调函数 */
	void onFinish();
}
