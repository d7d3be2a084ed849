package com.solletia.player.core.api.mapping.result;

/**
 * 节点详情：节点共享的目录 (downlist) 或快照中的目录 (mediadir)
 */
public class NodeData {
	public long nodeid;
	public String name;
	public NodeMediaDir downlist;
	public NodeMediaDir mediadir;
}
