package com.solletia.player.widget.adapter.data;

/**
 * 发现的投屏设备（nscreen Peer）
 */
public class Peer implements Comparable<Peer> {

	/** 设备信息 "ip;id;name"，连接时交给 PeerClientAdapter.attachPeer */
	public String info;

	public String id;

	public String name;

	/** 连接状态：0 可连接，1 连接中，2 已连接 */
	public int state;

	public Peer(String info) {
		this.info = info;
		String[] fields = info.split(";");
		id = fields.length > 1 ? fields[1] : info;
		name = fields.length > 2 ? fields[2] : id;
	}

	/** Connected devices first, then by name. */
	@Override
	public int compareTo(Peer another) {
		if (state != another.state) {
			return another.state - state;
		}
		return String.valueOf(name).compareTo(String.valueOf(another.name));
	}
}
