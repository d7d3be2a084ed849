package com.solletia.player.core.tuitui.webtt.timeout;

public interface ITimeoutListener {
	void onTimeout(TimeoutCmd cmd);
}
