package com.solletia.player.core.api.mapping.result;

import java.io.Serializable;
import java.util.List;

/**
 * 节点共享的一个目录：子目录和其中的视频文件
 */
public class NodeMediaDir implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 显示名称 */
	public String name;
	/** 目录名 */
	public String dirname;
	public List<NodeMediaDir> subDir;
	public List<NodeDetail> files;
}
