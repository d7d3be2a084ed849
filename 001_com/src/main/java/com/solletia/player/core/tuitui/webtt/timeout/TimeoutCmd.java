package com.solletia.player.core.tuitui.webtt.timeout;

/**
 * 等待回应的命令
 */
public class TimeoutCmd {
	public int cmd;
	public int seq;

	public TimeoutCmd(int cmd, int seq) {
		this.cmd = cmd;
		this.seq = seq;
	}
}
