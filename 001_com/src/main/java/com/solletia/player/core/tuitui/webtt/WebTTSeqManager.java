package com.solletia.player.core.tuitui.webtt;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * WebTT 命令序号：每个命令取一个新的递增序号，用于匹配回执与超时
 */
public class WebTTSeqManager {

	private static final AtomicInteger sSeq = new AtomicInteger();

	public static int newSeq() {
		return sSeq.incrementAndGet();
	}
}
