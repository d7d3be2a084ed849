package com.solletia.player.utils.udisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileIOUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writingWithoutOverwriteKeepsAnExistingFile() throws Exception {
		File file = tmp.newFile("notes.txt");
		Files.write(file.toPath(), "old".getBytes("UTF-8"));
		assertFalse(FileIOUtils.writeStreamToFile(new ByteArrayInputStream("new".getBytes("UTF-8")), file, false));
		assertArrayEquals("old".getBytes("UTF-8"), Files.readAllBytes(file.toPath()));
	}
}
