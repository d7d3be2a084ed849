package com.solletia.tuitui.network.message;

import com.solletia.tuitui.network.serveable.EndpointAddress;

/**
 * UDP 数据报：发送时远端地址是目的地址（广播时只用其端口），接收时是来源地址
 */
public class UdpPacket extends TcpPacket {

	private boolean broadcast;

	private EndpointAddress remoteAddress;

	public boolean isBroadcast() {
		return broadcast;
	}

	public void setBroadcast(boolean broadcast) {
		this.broadcast = broadcast;
	}

	public EndpointAddress getRemoteAddress() {
		return remoteAddress;
	}

	public void setRemoteAddress(EndpointAddress remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	@Override
	public String toString() {
		return "UdpPacket len:" + getLength() + " broadcast:" + broadcast + " remote:" + remoteAddress;
	}
}
