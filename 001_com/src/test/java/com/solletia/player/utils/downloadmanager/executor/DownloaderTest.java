package com.solletia.player.utils.downloadmanager.executor;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;

import stubs.server.StubServer;

/** One task's HTTP download, against the local stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void resumingAFileOverTwoGibibytesCountsItsWholeLength() throws Exception {
		final long done = (1L << 31) + 10;
		server.handle("files.example", exchange -> StubServer.send(exchange, 206, "video/mp4", new byte[100]));
		// the part already downloaded (sparse: it takes no room on the disk)
		RandomAccessFile part = new RandomAccessFile(new File(folder.getRoot(), "big.mp4"), "rw");
		part.setLength(done);
		part.close();
		DownloadTask task = new DownloadTask();
		task.url = server.base() + "/files.example/big.mp4";
		task.filePath = folder.getRoot().getPath();
		task.fileName = "big.mp4";
		task.taskKey = task.url;
		final TaskInfo[] last = new TaskInfo[1];
		Downloader downloader = new Downloader(task);
		downloader.setListener(info -> last[0] = info);
		downloader.download();

		assertEquals(Downloader.STATE_DONE, last[0].getState());
		assertEquals(done + 100, task.position);
		assertEquals(done + 100, task.totalLength);
		assertEquals(done + 100, last[0].getTotalSize());
	}
}
