package com.galmeto.meshow.util;

/** 接收 EventBus 的消息 */
public interface MessageListener {
	void onMessage(MessageEvent event);
}
