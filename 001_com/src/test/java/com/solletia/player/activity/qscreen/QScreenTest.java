package com.solletia.player.activity.qscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.nscreen.client.PeerClientAdapter;
import com.solletia.nscreen.client.PeerTools;
import com.solletia.player.PadDownloadActivityNew;
import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.activity.QvodMainActivity;
import com.solletia.player.activity.QvodMainActivityTest;
import com.solletia.player.activity.module.ModuleManager;
import com.solletia.player.core.device.DeviceManager;
import com.solletia.player.core.device.ScanSettings;
import com.solletia.player.nplus.NplusManager;
import com.solletia.player.widget.adapter.data.QScreenStatusItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubs.nscreen.PeerDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QScreen against a box (the nscreen peer stand-in) on 127.0.0.1: pick it, play on it, set its Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QScreenTest {

	private PeerDevice box;

	@Before
	public void setUp() throws Exception {
		System.setProperty(PeerTools.BROADCAST_PROPERTY, "127.0.0.1");
		box = new PeerDevice("box-7", "Living room", Arrays.asList(
				new PeerDevice.Network("home", "PSK", "secret1", 3),
				new PeerDevice.Network("guest", "NONE", "", 1)), "guest");
		// the phone is on Wi-Fi, as the system tells the client (which the screens share)
		PeerClientAdapter.getInstance(RuntimeEnvironment.getApplication());
		Intent wifi = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifi.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED);
		RuntimeEnvironment.getApplication().sendBroadcast(wifi);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		DeviceManager.release();
		PeerClientAdapter.getInstance(RuntimeEnvironment.getApplication()).release(RuntimeEnvironment.getApplication());
		box.close();
		System.clearProperty(PeerTools.BROADCAST_PROPERTY);
	}

	private static void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The peer list screen lists the box; choosing it attaches the phone to it. */
	private Activity attachFromPeerList() throws Exception {
		Activity activity = Robolectric.buildActivity(QvodScreenCenterActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.qscreen_peers_list);
		waitFor("the box in the list", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		shadowOf(list).performItemClick(0);
		waitFor("the attachment", new Callable<Boolean>() {
			public Boolean call() {
				return "box-7".equals(PeerClientAdapter.getInstance(RuntimeEnvironment.getApplication()).getAttachedPeerID());
			}
		});
		return activity;
	}

	/** The main menu's QScreen entry opens the QScreen page, which lists the box; choosing it attaches the phone to it. */
	private Activity attachFromQScreenPage() throws Exception {
		QvodMainActivity main = QvodMainActivityTest.start().get();
		main.findViewById(R.id.nplus_contianer).performClick();
		Activity activity = Robolectric.buildActivity(QscreenMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.qscreen_peers_list);
		waitFor("the box in the list", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1 && list.getHeight() > 0;
			}
		});
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitFor("the box chosen", new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.device_info_layout).isShown();
			}
		});
		assertEquals("box-7", PeerClientAdapter.getInstance(RuntimeEnvironment.getApplication()).getAttachedPeerID());
		assertEquals("Living room", ((TextView) activity.findViewById(R.id.device_name)).getText().toString());
		return activity;
	}

	/** A box answering while the main screen starts on Wi-Fi is found; the scan's end turns the QScreen module on and tips the user. */
	@Test
	public void mainScreenScanFindsTheBoxAndTurnsQScreenOn() throws Exception {
		QvodMainActivityTest.start();
		// the main view shows once the loading screen has gone, 2 s on
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor("the box found", new Callable<Boolean>() {
			public Boolean call() {
				return DeviceManager.getInstance().getDevices().size() == 1;
			}
		});
		assertFalse(ScanSettings.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertTrue(ScanSettings.isEnabled());
		assertTrue(ModuleManager.getInstance().getModule(5).isEnabled());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.scan_nscreen_setting_tip),
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void chosenBoxPlaysTheVideoSentAndIsPausedAndSought() throws Exception {
		Activity activity = attachFromQScreenPage();
		assertEquals("127.0.0.1", box.getAttachedFrom());

		NplusManager nplus = NplusManager.getInstance(activity);
		nplus.connect();
		nplus.remotePlay(activity, "clip.mp4", "http://127.0.0.1:35535/clip.mp4", 1000);
		waitFor("the video on the box", new Callable<Boolean>() {
			public Boolean call() {
				return "http://127.0.0.1:35535/clip.mp4".equals(box.getUrl()) && box.isPlaying();
			}
		});
		// each button of the panel that shows while the box plays has a picture
		Dialog panel = ShadowDialog.getLatestDialog();
		for (int id : new int[] { R.id.nplus_btn_stop, R.id.nplus_btn_play_pause, R.id.nplus_btn_local_play,
				R.id.nplus_volume_reduce, R.id.nplus_volume_increase, R.id.nplus_volume_mute, R.id.nplus_hide }) {
			ImageButton button = (ImageButton) panel.findViewById(id);
			assertTrue(button.getDrawable() != null && button.isShown() && button.getHeight() > 0);
			assertTrue(Screenshot.rect(button).bottom <= panel.getWindow().getDecorView().getHeight());
		}
		Screenshot.save(panel.getWindow().getDecorView(), "qscreen-panel");

		nplus.onButtonClick(R.id.nplus_btn_play_pause);
		waitFor("the pause", new Callable<Boolean>() {
			public Boolean call() {
				return !box.isPlaying();
			}
		});
		nplus.onProgressChange(60000);
		waitFor("the seek", new Callable<Boolean>() {
			public Boolean call() {
				return box.getPosition() == 60000;
			}
		});
		assertFalse(box.isPlaying());

		// hidden, the panel leaves a button on the downloads screen that shows it again
		panel.findViewById(R.id.nplus_hide).performClick();
		Activity downloads = Robolectric.buildActivity(PadDownloadActivityNew.class).setup().get();
		ImageButton again = (ImageButton) downloads.findViewById(R.id.nplus_show);
		assertTrue(again.getDrawable() != null && again.isShown() && again.getHeight() > 0);
		assertFalse(Rect.intersects(Screenshot.rect(again), Screenshot.rect(downloads.findViewById(R.id.title_bar))));
		assertFalse(Rect.intersects(Screenshot.rect(again), Screenshot.rect(downloads.findViewById(R.id.view_bottom_bar))));
		Screenshot.save(downloads.getWindow().getDecorView(), "qscreen-button-downloads");
	}

	@Test
	public void wifiScreenListsTheBoxNetworksAndJoinsTheOnePicked() throws Exception {
		attachFromPeerList();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QvodScreenSetActivity.class);
		intent.putExtra("qscreen_name", "Living room");
		Activity activity = Robolectric.buildActivity(QvodScreenSetActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.qscreen_wifi_list);
		waitFor("the box's networks", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		int home = -1;
		for (int i = 0; i < 2; i++) {
			if ("home".equals(((QScreenStatusItem) list.getAdapter().getItem(i)).ssid)) {
				home = i;
			}
		}
		assertTrue(home >= 0);

		// a secured network asks for its password first
		shadowOf(list).performItemClick(home);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.edit_password)).setText("secret1");
		assertTrue(clickButton(root, activity.getString(R.string.confirm)));
		waitFor("the box on the picked network", new Callable<Boolean>() {
			public Boolean call() {
				return "home".equals(box.getSsid());
			}
		});
	}

	private static boolean clickButton(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (clickButton(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
