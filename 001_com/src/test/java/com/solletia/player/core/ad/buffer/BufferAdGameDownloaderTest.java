package com.solletia.player.core.ad.buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.solletia.player.config.AppConfig;
import com.solletia.player.utils.downloadmanager.DownloadTaskInfo;
import com.solletia.player.utils.downloadmanager.KeyConstants;
import com.solletia.player.utils.downloadmanager.executor.TaskInfo;
import com.solletia.player.utils.downloadmanager.executor.TaskListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StubServer;

/** Buffer-ad game downloads through the app's DownloadController, against the local stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BufferAdGameDownloaderTest {

	private StubServer server;
	private final byte[] apk = new byte[100 * 1024];
	private final List<Integer> states = new CopyOnWriteArrayList<Integer>();
	private BufferAdGameDownloader downloader;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 31);
		}
		server = StubServer.start();
		server.handle("games.example", exchange -> {
			if (StubServer.path(exchange).equals("/game.apk")) {
				StubServer.send(exchange, 200, "application/vnd.android.package-archive", apk);
			} else {
				StubServer.send(exchange, 404, "text/plain", "no".getBytes());
			}
		});
		downloader = new BufferAdGameDownloader(RuntimeEnvironment.getApplication());
		downloader.addListener(new TaskListener() {
			@Override
			public void onStatus(TaskInfo info) {
				states.add(info.getState());
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		downloader.deleteAll();
		server.stop();
	}

	private DownloadTaskInfo waitEnd(String url) throws InterruptedException {
		DownloadTaskInfo info = null;
		for (int i = 0; i < 200; i++) {
			info = downloader.getTaskInfo(url);
			if (info.status == KeyConstants.DOWNLOAD_STATE_SUC || info.status == KeyConstants.DOWNLOAD_STATE_FAIL) {
				break;
			}
			Thread.sleep(50);
		}
		return info;
	}

	@Test
	public void gameDownloadsToTheCacheFolder() throws Exception {
		String url = server.base() + "/games.example/game.apk";
		assertEquals(0, downloader.createTask(url, "42.apk"));

		DownloadTaskInfo info = waitEnd(url);
		assertEquals(KeyConstants.DOWNLOAD_STATE_SUC, info.status);
		File file = new File(AppConfig.getAdGameCacheDir(), "42.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals(apk.length, info.filelen);
		assertTrue(states.contains(KeyConstants.DOWNLOAD_STATE_SUC));
		// The same url again is the task already there.
		assertEquals(KeyConstants.CREATE_TASK_ERROR_EXIST, downloader.createTask(url, "42.apk"));
	}

	@Test
	public void missingFileFailsAndNamesOutsideTheCacheAreRefused() throws Exception {
		String url = server.base() + "/games.example/gone.apk";
		downloader.createTask(url, "gone.apk");
		assertEquals(KeyConstants.DOWNLOAD_STATE_FAIL, waitEnd(url).status);
		assertTrue(states.contains(KeyConstants.DOWNLOAD_STATE_FAIL));

		assertEquals(-1, downloader.createTask(server.base() + "/games.example/game.apk", "../42.apk"));
		assertEquals(null, downloader.getTaskInfo(server.base() + "/games.example/game.apk"));
		assertEquals(KeyConstants.OPERATE_NO_TASK, downloader.pauseTask(server.base() + "/games.example/none.apk"));
	}

	@Test
	public void leftPartIsReplacedWhenTheServerSendsTheWholeFile() throws Exception {
		String url = server.base() + "/games.example/game.apk";
		File file = new File(AppConfig.getAdGameCacheDir(), "43.apk");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), java.util.Arrays.copyOf(apk, 1000));
		downloader.createTask(url, "43.apk");
		assertEquals(KeyConstants.DOWNLOAD_STATE_SUC, waitEnd(url).status);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}
}
