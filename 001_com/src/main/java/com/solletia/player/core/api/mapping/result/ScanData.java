package com.solletia.player.core.api.mapping.result;

import java.util.List;

/**
 * 雷达扫描结果：所在位置（城市、地点名称、地址）和附近的视频节点
 */
public class ScanData {
	public String city;
	public String name;
	public String address;
	public List<ScanNode> nodes;
	/** false when the place was only roughly located */
	public boolean exact;
}
