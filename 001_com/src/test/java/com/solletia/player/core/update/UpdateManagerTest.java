package com.solletia.player.core.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.solletia.player.R;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.UpgradeConfig;
import com.solletia.player.util.QvodUpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AdStatHandlers;
import stubs.server.StubServer;

/**
 * 检查更新 (the user's check from the settings): a newer version on the update server starts the
 * download service with that version's package; the same version as the app's is no update.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	private StubServer server;
	private AdStatHandlers updates;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		updates = AdStatHandlers.register(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The manifest's versionCode is 1. */
	private Activity check(int serverVersion) throws Exception {
		updates.setRelease(serverVersion, new String[] { "default" }, "QvodPlayer.apk", new byte[] { 1, 2, 3 });
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new UpdateManager(activity, true).checkUpdate(false, true);
		for (int i = 0; i < 300 && shadowOf(activity).peekNextStartedService() == null
				&& ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return activity;
	}

	@Test
	public void aNewerVersionIsDownloaded() throws Exception {
		Activity activity = check(300);
		Intent service = shadowOf(activity).getNextStartedService();
		assertNotNull(service);
		assertEquals(QvodUpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals("300", service.getStringExtra(QvodUpdateService.UPDATE_KEY_VERSION));
		assertEquals("5289df737df57326fcdd22597afb1fac", service.getStringExtra(QvodUpdateService.UPDATE_KEY_MD5));
	}

	@Test
	public void theSameVersionIsNoUpdate() throws Exception {
		Activity activity = check(1);
		assertNull(shadowOf(activity).getNextStartedService());
		assertEquals(activity.getString(R.string.text_upgrade_no_udate), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aVersionThatIsNoNumberClosesTheCheckingDialog() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateManager manager = new UpdateManager(activity, true);
		manager.showCheckingDialog();
		UpgradeConfig config = new UpgradeConfig(null);
		config.versionCode = "beta";
		manager.onResponse(UrlConstants.upgradeInfoUrl, 1, config, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(manager.dialog);
	}

	private Activity tabletCheck(int serverVersion) throws Exception {
		updates.setRelease(serverVersion, new String[] { "default" }, "QvodPlayer.apk", new byte[] { 1, 2, 3 });
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowToast.reset();
		new QvodUpdateManager(activity, true).updateAPK();
		for (int i = 0; i < 300 && shadowOf(activity).peekNextStartedService() == null
				&& ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return activity;
	}

	/**
	 * The tablet settings' check (QvodUpdateManager) on Wi-Fi: a newer version on the older
	 * update server starts its download service with the package and MD5 of the app's channel;
	 * the same version is no update.
	 */
	@Test
	public void tabletCheckStartsTheDownloadOrSaysNoUpdate() throws Exception {
		Activity activity = tabletCheck(300);
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(com.solletia.player.util.QvodUpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals("300", service.getStringExtra("VERSION"));
		assertEquals("5289df737df57326fcdd22597afb1fac", service.getStringExtra("MD5"));
		assertEquals(server.base() + "/dl.updates.example/android/QvodPlayer.apk", service.getStringExtra("URL"));

		activity = tabletCheck(1);
		assertNull(shadowOf(activity).getNextStartedService());
		assertEquals(activity.getString(R.string.text_upgrade_no_udate), ShadowToast.getTextOfLatestToast());
	}
}
