package com.solletia.player.activity.tuitui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.activity.tuitui.chat.TTWebChatActivity;
import com.solletia.player.core.tuitui.webtt.WebTTRoomInfo;
import com.solletia.player.widget.bubble.BubblePoolView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.WebTTRoomServer;

/**
 * The TuiTui page's search: a shake puts the app in the web room of the users nearby (the room
 * stand-in on 127.0.0.1), each member shows as a bubble, and the room's chat opens when the search
 * ends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TTShakeFragmentTest {
	private ActivityController<FragmentActivity> host;
	private WebTTRoomServer server;
	private final List<Socket> peers = new ArrayList<Socket>();

	@Before
	public void openPage() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		SensorManager sensors = (SensorManager) host.get().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TTFragment()).commit();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void closePage() throws Exception {
		System.clearProperty("solletia.webtt");
		TTUIController.getInstance().getWebTTService().disconnect();
		for (Socket peer : peers) {
			peer.close();
		}
		if (server != null) {
			server.stop();
		}
		host.pause().stop().destroy();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
		assertTrue(condition.call());
	}

	/** the search button of the room list opens the shake screen, and the phone is shaken */
	private TTShakeFragment shake() throws Exception {
		host.get().findViewById(R.id.search_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		java.lang.reflect.Field shown = TTUIController.class.getDeclaredField("shakeFragment");
		shown.setAccessible(true);
		TTShakeFragment shakeFragment = (TTShakeFragment) shown.get(TTUIController.getInstance());
		assertTrue(shakeFragment.isVisible());
		SensorManager sensors = (SensorManager) host.get().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {25f, 3f, 9.8f}).build());
		return shakeFragment;
	}

	@Test
	public void shakeShowsNearbyUsersAsBubblesThenOpensTheirChat() throws Exception {
		server = WebTTRoomServer.start();
		System.setProperty("solletia.webtt", "127.0.0.1:" + server.getPort());
		for (String name : new String[] {"Ann", "Bob"}) {
			Socket peer = new Socket("127.0.0.1", server.getPort());
			peers.add(peer);
			byte[] join = ("{\"cmd\":100,\"seq\":1,\"info\":{\"data\":[{\"11\":\"" + name + "\",\"34\":1}]}}").getBytes(StandardCharsets.UTF_8);
			OutputStream out = peer.getOutputStream();
			out.write(("POST / HTTP/1.1\r\nContent-length: " + join.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.write(join);
			out.flush();
			WebTTRoomServer.readRequest(peer.getInputStream());
		}

		final TTShakeFragment fragment = shake();
		assertTrue(fragment.running);
		waitFor(() -> fragment.userManager.getUserCount() == 2);
		assertTrue(fragment.isConnected());
		BubblePoolView pool = (BubblePoolView) host.get().findViewById(R.id.shake_bubbles);
		assertTrue(pool.hasBubbles() && pool.getHeight() > 0);
		// a first frame starts the bubbles' flight, the last shows them in place
		Screenshot.save(host.get().getWindow().getDecorView(), "shake");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Screenshot.save(host.get().getWindow().getDecorView(), "shake");
		assertEquals(2, fragment.userManager.getUserCount());

		// the search ends: the room's chat opens on the room with Ann and Bob
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		waitFor(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
		Intent chat = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(TTWebChatActivity.class.getName(), chat.getComponent().getClassName());
		WebTTRoomInfo room = (WebTTRoomInfo) chat.getSerializableExtra("RoomInfo");
		assertEquals("Bob", room.getCilentById(2).nickName);
		assertFalse(fragment.running);
	}

	@Test
	public void aResultComingAfterTheShakeScreenIsGoneDoesNotReachIt() throws Exception {
		host.get().findViewById(R.id.search_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		java.lang.reflect.Field shown = TTUIController.class.getDeclaredField("shakeFragment");
		shown.setAccessible(true);
		TTShakeFragment shakeFragment = (TTShakeFragment) shown.get(TTUIController.getInstance());
		host.get().getSupportFragmentManager().beginTransaction().remove(shakeFragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shakeFragment.isAdded());
		// the web room screen that the shake screen had opened ends with its notice
		TTUIController.getInstance().onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().putExtra("WebTTState", 1));
	}

	@Test
	public void noServerEndsTheSearchAfterItsRetries() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("solletia.webtt", "127.0.0.1:" + closed.getLocalPort());
		closed.close();
		final TTShakeFragment fragment = shake();
		waitFor(() -> !fragment.flagged);
		assertFalse(fragment.running);
		assertFalse(fragment.isConnected());
		assertEquals(0, fragment.userManager.getUserCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertNull(shadowOf(host.get()).getNextStartedActivity());
	}
}
