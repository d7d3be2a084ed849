package com.solletia.player.core.tuitui.webtt.timeout;

/**
 * 命令超时检测
 */
public interface ITimeoutManager {

	void setListener(ITimeoutListener listener);

	/** 开始等待 cmd/seq 的回应, delay ms 后未收到则超时 */
	void add(int cmd, int seq, int delay);

	/** 收到回应, returns true when that command had already timed out */
	boolean setRecvd(int cmd, int seq);

	void clear();
}
