package com.solletia.player.core.api.mapping.result;

/**
 * 节点详情请求的返回
 */
public class NodeDetailResult {
	public boolean ok;
	public String reason;
	public NodeData data;

	public boolean isOk() {
		return ok;
	}

	public NodeData getNodeData() {
		return data;
	}
}
