package com.solletia.player.activity.radar.overlay;

import com.baidu.mapapi.GeoPoint;
import com.solletia.player.core.api.mapping.result.ScanNode;

/**
 * 地图上的一个点：位置、名称、该坐标上的节点和文件数
 */
public class RadarPoint {
	private GeoPoint point;
	private String name;
	private long nodeId;
	private int fileCount;
	/** 同一坐标上的其他节点数 */
	private int childCount;
	private ScanNode scanNode;
	/** 标记的支架高度 (pixels the marker stands above its point) */
	private int stanchionHeight;

	public GeoPoint getPoint() {
		return point;
	}

	public void setPoint(GeoPoint point) {
		this.point = point;
	}

	/** The coordinate key: latitude and longitude E6 written one after the other. */
	public String getKey() {
		return point == null ? "" : "" + point.getLatitudeE6() + point.getLongitudeE6();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public ScanNode getScanNode() {
		return scanNode;
	}

	public void setScanNode(ScanNode scanNode) {
		this.scanNode = scanNode;
	}

	public int getStanchionHeight() {
		return stanchionHeight;
	}

	public void setStanchionHeight(int stanchionHeight) {
		this.stanchionHeight = stanchionHeight;
	}
}
