package com.solletia.player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioInfoMangerTest {

	private static long openHandlesOn(File file) throws Exception {
		Path target = file.toPath().toRealPath();
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(target);
				} catch (Exception e) {
					return false;
				}
			}).count();
		}
	}

	@Test
	public void parseMp3InforsClosesTheFile() throws Exception {
		File mp3 = File.createTempFile("song", ".mp3");
		mp3.deleteOnExit();
		Files.write(mp3.toPath(), new byte[1024]);
		AudioInfoManger manager = new AudioInfoManger();

		assertNotNull(manager.parseMp3Infors(mp3.getPath()));

		assertEquals(0, openHandlesOn(mp3));
	}

	@Test
	public void parseMp3InforsGivesNullForAFileThatCannotBeOpened() {
		assertNull(new AudioInfoManger().parseMp3Infors("/no/such/dir/song.mp3"));
	}
}
