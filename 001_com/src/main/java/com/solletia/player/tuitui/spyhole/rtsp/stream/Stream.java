package com.solletia.player.tuitui.spyhole.rtsp.stream;

import java.net.InetAddress;

/**
 * A media stream sent as RTP.
 */
public interface Stream {
	void start();

	void stop();

	boolean isStreaming();

	void putData(byte[] data);

	void setDestination(InetAddress dest, int rtpPort);

	void setTimeToLive(int ttl);

	int getDestinationPort();

	int getLocalPort();

	int getSSRC();
}
