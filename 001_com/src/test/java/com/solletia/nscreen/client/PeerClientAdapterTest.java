package com.solletia.nscreen.client;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.nscreen.PeerDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's nscreen client against a QScreen box on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PeerClientAdapterTest {

	private Application app;
	private PeerDevice box;
	private PeerClientAdapter adapter;
	private final BlockingQueue<String> peers = new ArrayBlockingQueue<String>(16);
	private final BlockingQueue<String> notices = new ArrayBlockingQueue<String>(16);

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		System.setProperty(PeerTools.BROADCAST_PROPERTY, "127.0.0.1");
		box = new PeerDevice("box-7", "Living room", Arrays.asList(
				new PeerDevice.Network("home", "PSK", "secret1", 3),
				new PeerDevice.Network("guest", "NONE", "", 1)), "guest");
		adapter = PeerClientAdapter.getInstance(app);
		// the phone is on Wi-Fi, as the system tells the client
		Intent wifi = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifi.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED);
		app.sendBroadcast(wifi);
		shadowOf(Looper.getMainLooper()).idle();
		adapter.setPeerListener(new IPeerListener() {
			@Override
			public int onMessage(int type, byte[] result, int len) {
				if (type == 24577) {
					peers.add(PeerMessage.Resolver.getResultString(result));
				}
				return 0;
			}
		});
		adapter.setMediaNotice2(new IRemoteMediaNotice2() {
			@Override
			public void onInfoReceive(int info, String description) {
				notices.add(description);
			}
		});
	}

	@After
	public void tearDown() {
		shadowOf(Looper.getMainLooper()).idle();
		adapter.release(app);
		box.close();
		System.clearProperty(PeerTools.BROADCAST_PROPERTY);
	}

	private String mediaState() throws InterruptedException {
		notices.clear();
		assertEquals(0, adapter.getRemoteMediaNotice2());
		String state = notices.poll(5, TimeUnit.SECONDS);
		assertNotNull(state);
		return state;
	}

	private void waitDetached() throws InterruptedException {
		for (int i = 0; i < 50 && adapter.getAttachedPeerID() != null; i++) {
			Thread.sleep(20);
		}
		assertNull(adapter.getAttachedPeerID());
	}

	private String findBox() throws InterruptedException {
		assertEquals(0, adapter.searchPeer());
		String peer = peers.poll(5, TimeUnit.SECONDS);
		assertNotNull("no box answered the search", peer);
		return peer;
	}

	@Test
	public void findsBoxAttachesAndPlaysPausesSeeksVideo() throws Exception {
		String peer = findBox();
		assertEquals("127.0.0.1;box-7;Living room", peer);

		assertEquals(0, adapter.attachPeer(peer, null, null));
		assertEquals("box-7", adapter.getAttachedPeerID());
		assertEquals(1, adapter.getProtocolVersion());

		Intent play = new Intent("qvod.intent.action.REMOTE_PLAY_VIDEO");
		play.putExtra("REMOTE_VIDEO_NAME", "clip.mp4");
		play.putExtra("REMOTE_VIDEO_PATH", "http://127.0.0.1:35535/clip.mp4");
		play.putExtra("REMOTE_VIDEO_POSITION", "1000");
		play.putExtra("REMOTE_PLAY_TYPE", "http");
		assertEquals(0, adapter.startApp(play));
		assertEquals("http://127.0.0.1:35535/clip.mp4", box.getUrl());
		assertTrue(box.isPlaying());

		adapter.remotePause();
		String state = mediaState();
		assertTrue(state, state.contains("state=paused\n"));
		assertTrue(state, state.contains("url=http://127.0.0.1:35535/clip.mp4\n"));

		adapter.remoteSeek(60000);
		state = mediaState();
		assertTrue(state, state.contains("position=60000\n"));

		adapter.remotePlay();
		assertTrue(mediaState().contains("state=playing\n"));
		adapter.remotePlayPause();
		assertTrue(mediaState().contains("state=paused\n"));
	}

	@Test
	public void remoteWifiIsListedAndJoinedWithItsPassword() throws Exception {
		assertEquals(0, adapter.attachPeer(findBox(), null, null));
		assertEquals("guest", adapter.getRemoteWiFiSSID());
		assertEquals("home;PSK;3\nguest;NONE;1\n", adapter.getRemoteAllWiFiList());

		assertEquals(-1, adapter.startWiFi("home", "wrong", "PSK"));
		assertEquals("guest", box.getSsid());
		// any answer to a Wi-Fi setup ends the attachment
		waitDetached();
		assertEquals(0, adapter.attachPeer(findBox(), null, null));
		assertEquals(0, adapter.startWiFi("home", "secret1", "PSK"));
		assertEquals("home", box.getSsid());
		// the box leaves the phone's network to join the other one
		waitDetached();
	}

	@Test
	public void wrongIdIsRefusedAndNothingIsSentUnattached() throws Exception {
		findBox();
		assertEquals(-1, adapter.attachPeer("127.0.0.1;box-8;Other", null, null));
		assertNull(adapter.getAttachedPeerID());
		Intent state = app.registerReceiver(null, new android.content.IntentFilter("QVOD.NSCREEN.ACTION.STATE_CHANGE"));
		assertEquals("PEER_DETACH", state.getStringExtra("QVOD_NSCREEN_EXTRA_PEER_STATE"));
		assertEquals(-1, state.getIntExtra("RESULT_CODE", 0));

		// a malformed peer id is refused before anything is sent
		assertEquals(-1, adapter.attachPeer("127.0.0.1;box-7", null, null));
		int before = box.getReceived().size();
		assertEquals(-1, adapter.remotePause());
		assertEquals(-1, adapter.getWifiEnabled());
		assertNull(adapter.getRemoteWiFiSSID());
		assertEquals(before, box.getReceived().size());
		assertFalse(box.isPlaying());
	}
}
