package com.solletia.player.core.tuitui.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.solletia.player.core.tuitui.TTService;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.plugins.ITTApi;
import com.solletia.tuitui.sdk.plugins.TTApiBroadcastImpl;
import com.solletia.tuitui.sdk.plugins.TTCmd;
import com.solletia.tuitui.sdk.plugins.TTPluginEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in API between a TuiTui plug-in (its TTApiBroadcastImpl) and the player (TTPluginEventManager
 * on the app's TTService): the plug-in's device request is answered with the room, and the room's
 * changes reach the plug-in. (The plug-in side's sendCmd is an empty TODO in the code: the device
 * request is the one command a plug-in sends.)
 */
@RunWith(RobolectricTestRunner.class)
public class TTPluginEventManagerTest {

	private Application app;
	private TTPluginEventManager player;
	private ITTApi plugin;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		TTService.initService(app, "guid-player");
		player = new TTPluginEventManager(app, TTService.getInstance());
		player.registerCallerBroadcast();
		plugin = new TTApiBroadcastImpl();
		plugin.setListener(new TTPluginEventListener() {
			public void onNewCmd(TTCmd cmd) {
			}

			public void onSendCmdFinished(boolean status, TTCmd cmd) {
			}

			public void onGetMembers(List<TTDevice> devices) {
				events.add("members " + (devices == null ? null : devices.size()));
			}

			public void onNewDeviceConnected(TTDevice device) {
				events.add("in " + device.getGuid());
			}

			public void onDeviceDisconnected(TTDevice device) {
				events.add("out " + device.getGuid());
			}

			public void onRoomClosed() {
				events.add("closed");
			}
		});
		plugin.listenEvent(app);
	}

	@After
	public void stop() {
		plugin.unListenEvent(app);
		player.unregisterCallerBroadcast();
	}

	@Test
	public void thePlugInAsksForTheRoomAndIsToldOfItsChanges() {
		assertNotNull(TTService.getInstance());
		plugin.getDevices(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("members " + TTService.getInstance().getConnectedDevices().size(), events.get(0));

		TTDevice guest = new TTDevice();
		guest.setGuid("guid-guest");
		player.sendDeviceConnected(guest);
		player.sendDeviceDisconnected(guest);
		player.sendRoomClosed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, events.size());
		assertEquals("in guid-guest", events.get(1));
		assertEquals("out guid-guest", events.get(2));
		assertTrue(events.get(3).equals("closed"));
	}
}
