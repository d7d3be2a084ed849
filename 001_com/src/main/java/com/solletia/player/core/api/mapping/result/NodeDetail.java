package com.solletia.player.core.api.mapping.result;

import java.io.Serializable;

/**
 * 节点共享的一个视频文件
 */
public class NodeDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public long size;
	public String hash;
	/** 文件来源：0..3 */
	public int from;

	public String getName() {
		return name;
	}
}
