package com.solletia.tuitui.sdk.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solletia.tuitui.network.message.TcpPacket;
import com.solletia.tuitui.network.message.UdpPacket;
import com.solletia.tuitui.network.serveable.InetEndpointAddress;
import com.solletia.tuitui.sdk.TTBootstrap;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgCmd$CmdType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The framing and filtering rules of the TCP/UDP decoder, fed with packets from the encoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TTTcpUdpDecoderTest {

	final List<String> events = new ArrayList<String>();

	TTTcpUdpEncoder encoder;

	/** typed as the services hold it, so decode goes through the packet-type dispatch */
	ITTDecoder decoder;

	static TTDevice device(String guid, String host) {
		TTDevice d = new TTDevice();
		d.setGuid(guid);
		d.setDeviceModel("m");
		d.setDeviceManufacturer("x");
		d.setAppName("a");
		d.setAppManufacturer("x");
		d.setAppPkg("p");
		d.setHost(host);
		d.setUserName("u-" + guid);
		d.setUdpPort(5000);
		d.setTcpPort(5001);
		return d;
	}

	@Before
	public void setUp() {
		encoder = new TTTcpUdpEncoder();
		encoder.setLocalDevice(device("peer", "10.0.0.9"));
		decoder = new TTTcpUdpDecoder() {
			@Override
			public void onRequestScanDevice(TTDevice remote) {
				events.add("scan:" + remote.getGuid() + "@" + remote.getHost() + ":" + remote.getUdpPort());
			}

			@Override
			public void onNewChatResource(com.solletia.tuitui.network.TTConnection conn, TTChatMessage res) {
				events.add("chat:" + res.getContent());
			}

			@Override
			public void onWrongHead() {
				events.add("wrongHead");
			}
		};
		decoder.setLocalhost("10.0.0.1");
	}

	UdpPacket udpFrom(String host, byte[] data) {
		UdpPacket p = new UdpPacket();
		p.setData(data);
		p.setRemoteAddress(new InetEndpointAddress(host, 6000));
		return p;
	}

	byte[] scanBytes() {
		return ((TcpPacket) encoder.encodeCmd(Protocol$MsgCmd$CmdType.SCAN_LAN, true, null, null, null)).getData();
	}

	@Test
	public void udpCommandTakesTheSenderAddressAndOwnPacketsAreIgnored() {
		decoder.decode(null, udpFrom("10.0.0.9", scanBytes()));
		decoder.decode(null, udpFrom("10.0.0.1", scanBytes()));
		assertEquals(1, events.size());
		// host and port come from the datagram, not from the body
		assertEquals("scan:peer@10.0.0.9:6000", events.get(0));
	}

	@Test
	public void udpWithBadOrShortHeadIsRejected() {
		byte[] scan = scanBytes();
		byte[] cut = new byte[scan.length - 3];
		System.arraycopy(scan, 0, cut, 0, cut.length);
		decoder.decode(null, udpFrom("10.0.0.9", cut));
		byte[] junk = new byte[20];
		java.util.Arrays.fill(junk, (byte) 0xff);
		decoder.decode(null, udpFrom("10.0.0.9", junk));
		assertEquals(2, events.size());
		assertEquals("wrongHead", events.get(0));
		assertEquals("wrongHead", events.get(1));
	}

	byte[] chatBytes(String text) {
		TTChatMessage m = new TTChatMessage(true);
		m.setType(1);
		m.setContent(text);
		return ((TcpPacket) encoder.encodeResource(m, null)).getData();
	}

	void feed(byte[] data, int from, int to) {
		TcpPacket p = new TcpPacket();
		p.setData(data, from, to - from);
		decoder.decode(null, p);
	}

	@Test
	public void tcpMessagesSplitAndJoinedAcrossReadsAreReassembled() {
		byte[] a = chatBytes("first message");
		byte[] b = chatBytes("second");
		byte[] both = new byte[a.length + b.length];
		System.arraycopy(a, 0, both, 0, a.length);
		System.arraycopy(b, 0, both, a.length, b.length);

		// two messages in one read
		feed(both, 0, both.length);
		// one message over three reads: inside the head's body, then the rest
		feed(a, 0, 20);
		feed(a, 20, 30);
		feed(a, 30, a.length);

		assertEquals(3, events.size());
		assertEquals("chat:first message", events.get(0));
		assertEquals("chat:second", events.get(1));
		assertEquals("chat:first message", events.get(2));
	}

	@Test
	public void tcpHeadSplitAcrossReadsIsKeptForTheNextRead() {
		byte[] a = chatBytes("first message");
		byte[] b = chatBytes("second");
		byte[] both = new byte[a.length + b.length];
		System.arraycopy(a, 0, both, 0, a.length);
		System.arraycopy(b, 0, both, a.length, b.length);

		// the first read ends five bytes into the second message's head
		feed(both, 0, a.length + 5);
		feed(both, a.length + 5, both.length);

		assertEquals(2, events.size());
		assertEquals("chat:first message", events.get(0));
		assertEquals("chat:second", events.get(1));
	}

	@Test
	public void keepAliveTimesOutOnlyPastTheThresholdAndNeverWithoutABeat() {
		TTBootstrap b = new TTBootstrap();
		long now = System.currentTimeMillis();
		assertFalse(b.checkTimeout("u", 0));
		assertFalse(b.checkTimeout("u", now - 59 * 1000));
		assertTrue(b.checkTimeout("u", now - 61 * 1000));
	}
}
