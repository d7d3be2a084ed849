package com.solletia.player.core.udisk.privatespace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PrivateSpaceManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static PrivateSpaceManager open(Context context, File folder) throws InterruptedException {
		PrivateSpaceManager manager = new PrivateSpaceManager(context);
		manager.setPsFolderPath(folder.getPath());
		for (int i = 0; i < 500 && !manager.initialized && !manager.initFailed; i++) {
			Thread.sleep(10);
		}
		assertTrue(manager.initialized);
		return manager;
	}

	private static byte[] get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[4096];
		for (int n; (n = in.read(buff)) != -1;) {
			out.write(buff, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void passwordIsKeptAWrongOneIsRefusedAndAFileMovedInIsServedPlain() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File folder = new File(tmp.getRoot(), "udisk/.ps");
		PrivateSpaceManager manager = open(context, folder);
		assertFalse(manager.isPassword("1234"));
		assertTrue(manager.saveUserPassword("1234"));
		manager.shutdown();

		// the password file brings the same password back on the next start
		manager = open(context, folder);
		assertTrue(manager.isPassword("1234"));
		assertFalse(manager.isPassword("4321"));

		// a file moved in is stored ciphered; the local server streams it back plain (a private
		// video), and a private photo is written out plain to the viewing folder
		byte[] video = new byte[5000];
		new Random(7).nextBytes(video);
		File src = tmp.newFile("clip.mp4");
		FileOutputStream out = new FileOutputStream(src);
		out.write(video);
		out.close();
		File stored = new File(folder, "clip.mp4");
		SecureFileIOUtils.copyFile(src, stored, null, true, manager.getCombinedPassword());
		byte[] head = new byte[9];
		InputStream in = new FileInputStream(stored);
		in.read(head);
		in.close();
		assertEquals("[qvod_ps]", new String(head));
		assertArrayEquals(video, get(manager.buildServerUrl(stored.getPath())));
		String shown = manager.encryptFile(stored.getPath(), tmp.newFolder("download").getPath());
		assertArrayEquals(video, Files.readAllBytes(new File(shown).toPath()));
		manager.shutdown();
	}

	@Test
	public void onlyAFileInsideThePrivateSpaceFolderIsServed() throws Exception {
		File folder = new File(tmp.getRoot(), "udisk/.ps");
		PrivateSpaceManager manager = open(RuntimeEnvironment.getApplication(), folder);
		assertTrue(manager.saveUserPassword("1234"));
		File src = tmp.newFile("song.mp3");
		Files.write(src.toPath(), "song".getBytes());
		File inside = new File(folder, "song.mp3");
		File outside = new File(tmp.newFolder("music"), "song.mp3");
		SecureFileIOUtils.copyFile(src, inside, null, true, manager.getCombinedPassword());
		SecureFileIOUtils.copyFile(src, outside, null, true, manager.getCombinedPassword());
		assertArrayEquals("song".getBytes(), get(manager.buildServerUrl(inside.getPath())));
		HttpURLConnection connection = (HttpURLConnection) new URL(
				manager.buildServerUrl(outside.getPath())).openConnection();
		assertEquals(404, connection.getResponseCode());
		manager.shutdown();
	}
}
