package com.solletia.player.core.ad.buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.solletia.player.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import stubs.server.StubServer;

/** Ad videos: streamed from their address until downloaded, then played from the file, also after a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpAdVideoDownloaderTest {

	private StubServer server;
	private final byte[] video = new byte[64 * 1024];

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < video.length; i++) {
			video[i] = (byte) (i * 7);
		}
		server = StubServer.start();
		server.handle("video.example", exchange -> StubServer.send(exchange, 200, "video/mp4", video));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void videoIsStreamedUntilDownloadedThenPlayedFromTheFile() throws Exception {
		String url = server.base() + "/video.example/ad1.mp4";
		HttpAdVideoDownloader downloader = new HttpAdVideoDownloader(RuntimeEnvironment.getApplication());
		ShadowLooper.idleMainLooper();
		// not yet downloaded: the address itself, and the download starts
		assertEquals(url, downloader.getDownloadedPath(url, "ad1.mp4"));

		String local = AppConfig.getAdVideoDir() + "ad1.mp4";
		String path = url;
		for (int i = 0; i < 200 && path.equals(url); i++) {
			Thread.sleep(50);
			path = downloader.getDownloadedPath(url, "ad1.mp4");
		}
		assertEquals(local, path);
		assertArrayEquals(video, Files.readAllBytes(new File(local).toPath()));

		// a new downloader finds the finished task in its table
		HttpAdVideoDownloader again = new HttpAdVideoDownloader(RuntimeEnvironment.getApplication());
		assertEquals(local, again.getDownloadedPath(url, "ad1.mp4"));
		// a removed file is fetched again from the address
		new File(local).delete();
		assertEquals(url, again.getDownloadedPath(url, "ad1.mp4"));
	}
}
