/*
 * Base class that keeps the listener and local address for concrete transport services. sendUdp
 * throws UnsupportedOperationException unless a subclass overrides it.
 */
package com.solletia.tuitui.network.serveable;

import com.solletia.tuitui.network.message.SendHandle;
import com.solletia.tuitui.network.message.UdpPacket;

public abstract class AbstractTransportService implements TransportService {
	
	/**
	 * Subclasses assign this in start, so it stays null until then.
	 */
	protected EndpointAddress localAddress;

	protected TransportListener listener;
	
	@Override
	public SendHandle sendUdp(UdpPacket msg) {
		
		throw new UnsupportedOperationException("do not support udp");
	}

	@Override
	public void setListener(TransportListener listener) {
		
		this.listener = listener;
	}

	@Override
	public EndpointAddress getLocalAddress() {
		
		return this.localAddress;
	}


}
