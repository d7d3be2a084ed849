package com.solletia.player.core.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

import stubs.server.AdStatHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QvodUpdateServiceTest {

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

	private static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * The package that the update server offers is downloaded over HTTP, kept when its MD5
	 * matches, and offered for install.
	 */
	@Test
	public void packageDownloadedAndOfferedForInstall() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		byte[] apk = new byte[200000];
		new Random(7).nextBytes(apk);
		updates.setRelease(300, new String[] { "default" }, "QvodPlayer.apk", apk);

		Intent intent = new Intent(app, QvodUpdateService.class);
		intent.putExtra(QvodUpdateService.UPDATE_KEY_URL, server.base() + "/dl.updates.example/android/QvodPlayer.apk");
		intent.putExtra(QvodUpdateService.UPDATE_KEY_VERSION, "300");
		intent.putExtra(QvodUpdateService.UPDATE_KEY_MD5, md5(apk));
		Robolectric.buildService(QvodUpdateService.class, intent).create().startCommand(0, 1);

		Intent install = null;
		for (int i = 0; i < 200 && install == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			install = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(AppConfig.getApkFilePath());
		assertEquals(file.getAbsolutePath(), install.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertTrue(!new File(AppConfig.getDownloadFilePath()).exists());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(9999));
	}

	/** A package whose MD5 does not match is fetched once more, then dropped: nothing is offered. */
	@Test
	public void wrongMd5OffersNoInstall() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		byte[] apk = new byte[50000];
		new Random(8).nextBytes(apk);
		updates.setRelease(300, new String[] { "default" }, "QvodPlayer.apk", apk);

		Intent intent = new Intent(app, QvodUpdateService.class);
		intent.putExtra(QvodUpdateService.UPDATE_KEY_URL, server.base() + "/dl.updates.example/android/QvodPlayer.apk");
		intent.putExtra(QvodUpdateService.UPDATE_KEY_MD5, md5(new byte[1]));
		QvodUpdateService service = Robolectric.buildService(QvodUpdateService.class, intent).create().startCommand(0, 1).get();

		for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(2, service.retryCount);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(!new File(AppConfig.getApkFilePath()).exists());
	}
}
