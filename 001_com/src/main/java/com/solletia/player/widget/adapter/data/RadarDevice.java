package com.solletia.player.widget.adapter.data;

/**
 * 雷达列表中的一个设备 (type 0 网络节点, type 1 局域网设备)
 */
public class RadarDevice {
	public String name;
	public String address;
	/** 距离，米 */
	public int distance;
	/** 文件个数，未知时为 null */
	public String fileCount;
	public long nodeId;
	public String lanAddress;
	/** Network nodes can always be opened; local devices take the node's flag. */
	public boolean enabled = true;
	public int iconRes = -1;
	public int iconType;
	public int type;
}
