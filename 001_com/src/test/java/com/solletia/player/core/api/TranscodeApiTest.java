package com.solletia.player.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.solletia.player.core.api.mapping.result.TranscodeFile;
import com.solletia.player.core.api.mapping.result.TranscodeResult;
import com.solletia.player.core.api.transcode.TranscodeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ApiHandlers;
import stubs.server.StubServer;

/** Transcode: submit a hash, then its stats come back mapped through ReflectiveDataParser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TranscodeApiTest {

	private static final String HASH = "D1B2C3D4E5F60718293A4B5C6D7E8F9012345678";
	private StubServer server;
	private Context context;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		ApiHandlers.register(server);
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void submittedFileReportsItsTranscodedVideos() throws Exception {
		ApiTestSupport submit = new ApiTestSupport();
		new TranscodeApi(submit).submitTranscode(context, HASH);
		assertEquals(1, submit.await().state);
		assertEquals(-1, submit.type);

		ApiTestSupport stats = new ApiTestSupport();
		new TranscodeApi(stats).getFileStats(context, HASH, 9);
		TranscodeResult result = (TranscodeResult) stats.await().result;
		assertEquals(9, stats.type);
		TranscodeFile file = result.getTransData().get(0).getFiles().get(0);
		assertEquals("Ocean Film", file.getFile_name());
		assertEquals(HASH, file.getVideos().get(0).hash);
	}

	@Test
	public void unknownFileAndDeadServerReachTheErrorPaths() throws Exception {
		ApiTestSupport stats = new ApiTestSupport();
		new TranscodeApi(stats).getFileStats(context, "0000", 1);
		TranscodeResult result = (TranscodeResult) stats.await().result;
		assertFalse(result.ok);
		assertNull(result.getTransData());

		server.stop();
		System.setProperty(StubServer.SERVER_PROPERTY, "http://127.0.0.1:1");
		ApiTestSupport dead = new ApiTestSupport();
		new TranscodeApi(dead).getFileStats(context, HASH, 1);
		assertEquals(3, dead.await().state);
		assertNull(dead.result);
		server = StubServer.start();
	}
}
