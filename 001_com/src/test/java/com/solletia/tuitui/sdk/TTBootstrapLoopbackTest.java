package com.solletia.tuitui.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.network.message.UdpPacket;
import com.solletia.tuitui.network.serveable.InetEndpointAddress;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.model.TTTaskInfo;
import com.solletia.tuitui.sdk.parser.TTTcpUdpEncoder;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgCmd$CmdType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Two TuiTui instances on loopback: the room owner on 127.0.0.2, the client on 127.0.0.1 (each
 * ignores packets from its own address). Real UDP, TCP and HTTP sockets.
 */
@RunWith(RobolectricTestRunner.class)
// the sdk needs only a Context; the player Application class is not built yet
@Config(application = android.app.Application.class)
public class TTBootstrapLoopbackTest {

	static final String SERVER_IP = "127.0.0.2";
	static final String CLIENT_IP = "127.0.0.1";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** records the callbacks the app would get */
	static class Peer extends TTBootstrap {
		final BlockingQueue<List<TTDevice>> scanned = new LinkedBlockingQueue<List<TTDevice>>();
		final BlockingQueue<TTDevice> agreed = new LinkedBlockingQueue<TTDevice>();
		final BlockingQueue<TTChatMessage> chats = new LinkedBlockingQueue<TTChatMessage>();
		final BlockingQueue<TTConnection> disconnected = new LinkedBlockingQueue<TTConnection>();
		final List<TTTaskInfo.TaskStatus> recvStatus = new CopyOnWriteArrayList<TTTaskInfo.TaskStatus>();
		final BlockingQueue<TTTaskInfo> recvDone = new LinkedBlockingQueue<TTTaskInfo>();
		final List<Long> sendProgress = new CopyOnWriteArrayList<Long>();

		@Override
		public void onDeviceScaned(TTDevice server, List<TTDevice> others) {
			scanned.add(others);
		}

		@Override
		public void onAgreeConnect(TTConnection conn, TTDevice dev, List<TTDevice> devices) {
			agreed.add(dev);
		}

		@Override
		public void onNewChatResource(TTConnection conn, TTChatMessage res) {
			chats.add(res);
		}

		@Override
		public void onConnectionDisconnected(TTConnection conn, boolean isClient) {
			disconnected.add(conn);
		}

		@Override
		public void onRecvTaskStatusChanged(TTTaskInfo task) {
			recvStatus.add(task.status);
			if (task.status == TTTaskInfo.TaskStatus.SUCESS || task.status == TTTaskInfo.TaskStatus.FAILED
					|| task.status == TTTaskInfo.TaskStatus.CANCELD_BY_SERVER
					|| task.status == TTTaskInfo.TaskStatus.PENDING_BIG_FILE) {
				recvDone.add(task);
			}
		}

		@Override
		public void onSendTaskStatusChanged(TTTaskInfo task) {
			sendProgress.add(task.current);
		}
	}

	Peer server;
	Peer client;

	static int freeTcpPort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int p = s.getLocalPort();
		s.close();
		return p;
	}

	static int freeUdpPort() throws Exception {
		DatagramSocket s = new DatagramSocket(0);
		int p = s.getLocalPort();
		s.close();
		return p;
	}

	Peer start(String name, String ip, boolean owner) throws Exception {
		Peer p = new Peer();
		TTDevice dev = new TTDevice();
		dev.setGuid("guid-" + name);
		dev.setDeviceModel("model-" + name);
		dev.setDeviceManufacturer("maker");
		dev.setAppName("player");
		dev.setAppManufacturer("maker");
		dev.setAppPkg("com.solletia.player");
		dev.setExtra("");
		dev.setUdpPort(freeUdpPort());
		dev.setTcpPort(freeTcpPort());
		dev.setHttpPort(freeTcpPort());
		File save = tmp.newFolder(name);
		TTConfig config = new TTConfig().setSaveFilePath(save.getPath() + "/").setSavePreviewPath(save.getPath() + "/");
		p.init(RuntimeEnvironment.getApplication(), dev, 0, config);
		p.setUserName(name);
		p.setLocalDeviceHost(ip);
		p.setUdpServerAddr(new InetEndpointAddress(ip, dev.getUdpPort()));
		p.setHttpAddr(new InetEndpointAddress(ip, dev.getHttpPort()));
		p.setTcpServerAddr(new InetEndpointAddress(ip, dev.getTcpPort()));
		p.startUdp();
		p.startHttp();
		if (owner) {
			p.startTcp();
		}
		waitFor(new Check() {
			public boolean ok() {
				return p.isUdpStarted() && p.isHttpStarted() && (!owner || p.isTcpStarted());
			}
		});
		return p;
	}

	interface Check {
		boolean ok();
	}

	static void waitFor(Check c) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!c.ok() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue("timed out", c.ok());
	}

	@Before
	public void setUp() throws Exception {
		server = start("owner", SERVER_IP, true);
		client = start("guest", CLIENT_IP, false);
	}

	@After
	public void tearDown() {
		client.release();
		server.release();
	}

	/** the client's scan request, sent to the owner's UDP port, is answered with the owner's device */
	TTDevice discover() throws Exception {
		UdpPacket scan = (UdpPacket) new TTTcpUdpEncoderFor(client.getLocalDevice()).encodeCmd(
				Protocol$MsgCmd$CmdType.SCAN_LAN, true, null, null, null);
		scan.setRemoteAddress(new InetEndpointAddress(SERVER_IP, server.getLocalDevice().getUdpPort()));
		client.sendUdp(scan);
		List<TTDevice> found = client.scanned.poll(10, TimeUnit.SECONDS);
		assertNotNull("no scan reply", found);
		return found.get(0);
	}

	static class TTTcpUdpEncoderFor extends TTTcpUdpEncoder {
		TTTcpUdpEncoderFor(TTDevice dev) {
			setLocalDevice(dev);
		}
	}

	TTConnection join() throws Exception {
		client.connectDevice(discover());
		assertNotNull("no AGREE_CONNECT", client.agreed.poll(10, TimeUnit.SECONDS));
		waitFor(new Check() {
			public boolean ok() {
				return server.getConnectedDevices().size() == 1;
			}
		});
		return client.getConnectionAsClient();
	}

	@Test
	public void discoveryListsTheOwnerWithItsNameAndPorts() throws Exception {
		TTDevice owner = discover();
		assertEquals("guid-owner", owner.getGuid());
		assertEquals("owner", owner.getUserName());
		assertEquals(SERVER_IP, owner.getHost());
		assertEquals(server.getLocalDevice().getTcpPort(), owner.getTcpPort());
	}

	@Test
	public void connectJoinsTheRoomAndADroppedPeerIsRemoved() throws Exception {
		join();
		assertEquals("guid-guest", server.getConnectedDevices().get(0).getGuid());
		assertEquals("guid-owner", client.getOtherConnectedClientsNoLocal().get(0).getGuid());

		client.closeConnectionAsClient();
		assertNotNull(server.disconnected.poll(10, TimeUnit.SECONDS));
		assertEquals(0, server.getConnectedDevices().size());
		assertEquals(0, server.getConnectedClientsCount(false));
	}

	@Test
	public void chatTextArrivesAtTheOwner() throws Exception {
		join();
		TTChatMessage msg = new TTChatMessage(true);
		msg.setType(1);
		msg.setContent("你好 owner");
		msg.setTitle("hi");
		msg.setId(client.getIdGen().newMessageId());
		client.sendResourceAsClient(msg);
		TTChatMessage got = server.chats.poll(10, TimeUnit.SECONDS);
		assertNotNull(got);
		assertEquals("你好 owner", got.getContent());
		assertEquals("guid-guest", got.getRemoteDevice().getGuid());
	}

	TTChatMessage fileMessage(File f) {
		TTChatMessage msg = new TTChatMessage(true);
		msg.setType(25);
		msg.setTitle(f.getName());
		msg.setContentSize(f.length());
		msg.setResourcePathOnDisk(new String[] { f.getPath() });
		msg.setId(server.getIdGen().newMessageId());
		return msg;
	}

	@Test
	public void fileSentOverHttpArrivesWholeWithProgress() throws Exception {
		join();
		byte[] data = new byte[300 * 1024];
		new Random(7).nextBytes(data);
		File f = tmp.newFile("pic.jpg");
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();

		server.sendResourceAsServer(fileMessage(f));
		TTTaskInfo task = client.recvDone.poll(15, TimeUnit.SECONDS);
		assertNotNull(task);
		assertEquals(TTTaskInfo.TaskStatus.SUCESS, task.status);
		assertTrue(client.recvStatus.contains(TTTaskInfo.TaskStatus.RUNNING));
		assertArrayEquals(data, Files.readAllBytes(new File(task.saveFilePath).toPath()));
		waitFor(new Check() {
			public boolean ok() {
				return server.sendProgress.contains((long) data.length);
			}
		});
	}

	@Test
	public void aSendCancelledByTheOwnerStopsTheDownload() throws Exception {
		join();
		client.setAutoRecvBigFile(false);
		File f = tmp.newFile("big.mp4");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[10 * 1024 * 1024 + 1]);
		out.close();
		TTChatMessage msg = fileMessage(f);
		server.sendResourceAsServer(msg);

		// a big file waits for the user's approval
		TTTaskInfo pending = client.recvDone.poll(10, TimeUnit.SECONDS);
		assertEquals(TTTaskInfo.TaskStatus.PENDING_BIG_FILE, pending.status);
		waitFor(new Check() {
			public boolean ok() {
				return !server.sendProgress.isEmpty();
			}
		});
		server.cancelHttpServerTask(msg.getId());
		client.setBigFileRecv("guid-owner", pending.taskId);

		TTTaskInfo done = client.recvDone.poll(10, TimeUnit.SECONDS);
		assertEquals(TTTaskInfo.TaskStatus.CANCELD_BY_SERVER, done.status);
		assertTrue(!new File(done.saveFilePath).exists());
	}

	@Test
	public void theSendQueueHandsBackTheTaskItStartsWhenTheFirstEnds() {
		TranQueue<String> queue = new TranQueue<String>(2);
		queue.push("a");
		queue.push("b");
		// waits for a free slot
		queue.push("c");
		assertEquals("c", queue.removeFirstProcessing());
	}
}
