package com.solletia.TwoMahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.plugins.TTPluginConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** TwoMahjong as a TuiTui plug-in: the test plays the player app's side of the broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class TwoMahjongPluginTest {

	private Application app;
	private ActivityController<TwoMahjong> controller;
	private TwoMahjong game;

	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		controller = Robolectric.buildActivity(TwoMahjong.class).setup();
		game = controller.get();
	}

	@Test
	public void asksThePlayerForDevicesThenTakesTheListAndANewDevice() throws Exception {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(TTPluginConstant.ACTION_REQ_DEVICES, sent.get(sent.size() - 1).getAction());

		answerDevices(device("g1", "10.0.0.2", "Alice", "samsung", "GT-I9300"), device("g2", "10.0.0.3", "", "htc", "HTC One"));
		waitForAvatars();
		assertEquals(2, game.mDevices.size());
		assertEquals("Alice", TwoMahjong.getFaceIconAtIndex(0));
		assertEquals("HTC One", TwoMahjong.getFaceIcon("10.0.0.3"));
		assertTrue(TwoMahjong.isLoadingCompleted());
		assertTrue(game.mPlayerInfo.get("10.0.0.2").faceIcon != null);

		app.sendBroadcast(member(TTPluginConstant.ACTION_RSP_DEVICE_IN, device("g3", "10.0.0.4", "Carol", "xiaomi", "MI 2")));
		waitForAvatars();
		assertEquals(3, game.mDevices.size());
		assertEquals("Carol", TwoMahjong.getFaceIconAtIndex(2));
	}

	@Test
	public void anEmptyRoomCompletesLoadingAndUnknownPlayersGiveNoName() {
		assertNull(TwoMahjong.getFaceIconAtIndex(0));
		assertFalse(TwoMahjong.isLoadingCompleted());

		answerDevices();
		assertTrue(TwoMahjong.isLoadingCompleted());
		assertNull(TwoMahjong.getFaceIconAtIndex(0));
		assertNull(TwoMahjong.getFaceIcon("10.0.0.9"));
	}

	@Test
	public void aPlayerWhoLeavesAndComesBackKeepsTheFirstName() throws Exception {
		TTDevice alice = device("g1", "10.0.0.2", "Alice", "samsung", "GT-I9300");
		answerDevices(alice);
		waitForAvatars();

		app.sendBroadcast(member(TTPluginConstant.ACTION_RSP_DEVICE_OUT, device("g1", "10.0.0.2", "Alice", "samsung", "GT-I9300")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.mDevices.isEmpty());

		app.sendBroadcast(member(TTPluginConstant.ACTION_RSP_DEVICE_IN, device("g1", "10.0.0.2", "Alicia", "samsung", "GT-I9300")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Alicia", game.mDevices.get(0).getUserName());
		assertEquals("Alice", TwoMahjong.getFaceIconAtIndex(0));
	}

	@Test
	public void aDeviceThatComesBeforeTheListIsTaken() {
		app.sendBroadcast(member(TTPluginConstant.ACTION_RSP_DEVICE_IN, device("g1", "10.0.0.2", "Alice", "samsung", "GT-I9300")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, game.mDevices.size());
	}

	@Test
	public void aClosedRoomEndsTheGameWhichThenStopsListening() {
		answerDevices(device("g1", "10.0.0.2", "Alice", "samsung", "GT-I9300"));
		app.sendBroadcast(new Intent(TTPluginConstant.ACTION_RSP_ROOM_CLOSED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());

		controller.pause().stop().destroy();
		app.sendBroadcast(member(TTPluginConstant.ACTION_RSP_DEVICE_IN, device("g2", "10.0.0.3", "Bob", "htc", "HTC One")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, game.mDevices.size());
	}

	private static Intent member(String action, TTDevice device) {
		return new Intent(action).putExtra(TTPluginConstant.KEY_ROOM_MEMBER, (Parcelable) device);
	}

	private void answerDevices(TTDevice... devices) {
		app.sendBroadcast(new Intent(TTPluginConstant.ACTION_RSP_DEVICES).putParcelableArrayListExtra(
				TTPluginConstant.KEY_ROOM_MEMBER_LIST, new ArrayList<TTDevice>(Arrays.asList(devices))));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The avatars load on AsyncTask threads; each task clears itself on the main thread when it is back. */
	private void waitForAvatars() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 500 && pending(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(pending());
	}

	private boolean pending() {
		for (TwoMahjong.PlayerInfo info : game.mPlayerInfo.values()) {
			if (info.task != null) {
				return true;
			}
		}
		return false;
	}

	private static TTDevice device(String guid, String host, String userName, String manufacturer, String model) {
		TTDevice d = new TTDevice();
		d.setGuid(guid);
		d.setHost(host);
		d.setUserName(userName);
		d.setDeviceManufacturer(manufacturer);
		d.setDeviceModel(model);
		return d;
	}
}
