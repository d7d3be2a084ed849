package com.solletia.player.core.udisk.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.solletia.player.activity.module.ModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiskReceiverTest {

	private final List<String> states = new ArrayList<String>();

	private void send(Application app, String action, String disk) {
		app.sendBroadcast(new Intent(action, Uri.parse("file://" + disk)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aDiskThatAppearsOpensThePlayerAndItsRemovalIsTold() {
		Application app = RuntimeEnvironment.getApplication();
		// the disk: the folder the code takes when its own probe finds no USB volume
		File disk = new File(Environment.getExternalStorageDirectory(), "udisk");
		assertTrue(disk.mkdirs());
		IntentFilter filter = new IntentFilter();
		for (String s : new String[] { "BROADCAST_CARD_MOUNT_OK", "BROADCAST_CARD_UNMOUNT_NORMALLY",
				"BROADCAST_CARD_REMOVE_UNEXPECTED" }) {
			filter.addAction(s);
		}
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				states.add(intent.getAction());
			}
		}, filter);
		// the media broadcast starts the status service, which listens for the disk from then on
		new StartServiceReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(DiskConnectStatusService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(DiskConnectStatusService.class, start).create().startCommand(0, 1);

		String path = "/mnt/usb_storage";
		// an unmount of a disk never seen mounted is ignored
		send(app, Intent.ACTION_MEDIA_UNMOUNTED, path);
		assertTrue(states.isEmpty());

		// mounted while the app is in the background: the player opens on the U disk module
		send(app, Intent.ACTION_MEDIA_MOUNTED, path);
		assertEquals("BROADCAST_CARD_MOUNT_OK", states.get(0));
		Intent player = shadowOf(app).getNextStartedActivity();
		assertNotNull(player);
		assertEquals("com.solletia.player.PlayerAdapterActivity", player.getComponent().getClassName());
		assertEquals("file://" + path, player.getStringExtra("KEY_UDISK_PATH"));
		assertEquals(6, ModuleManager.getInstance().getLauncherModule());

		// pulled out without unmounting
		send(app, Intent.ACTION_MEDIA_BAD_REMOVAL, path);
		assertEquals("BROADCAST_CARD_REMOVE_UNEXPECTED", states.get(1));
		// the primary storage is never taken for the disk
		send(app, Intent.ACTION_MEDIA_MOUNTED, Environment.getExternalStorageDirectory().getPath());
		assertEquals(2, states.size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
