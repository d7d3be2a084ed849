package com.solletia.player.activity.udisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.solletia.player.activity.file.VideoFragment;
import com.solletia.player.activity.model.SelectionItemVideo;
import com.solletia.player.core.MediaLoadManager;
import com.solletia.player.core.udisk.FileSystemManager;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.p2p.service.P2PJniWrapper;
import com.solletia.player.core.p2p.service.P2PService;
import com.solletia.player.utils.db.DatabaseFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ExportVideoActivityTest {

	@After
	public void tearDown() {
		MediaLoadManager.destroyInstance();
		DatabaseFactory.release();
	}

	/**
	 * The export screen, opened on the disk's export folder that the U disk page hands it, copies
	 * the chosen video there.
	 */
	@Test
	public void exportingAVideoCopiesItToTheDisk() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the stand-in of the mounted disk: the folder the code takes when its probe finds no USB volume
		File disk = new File(Environment.getExternalStorageDirectory(), "udisk");
		assertTrue(disk.mkdirs());
		// a video the player found on the phone
		File movies = new File(Environment.getExternalStorageDirectory(), "movies");
		assertTrue(movies.mkdirs());
		File video = new File(movies, "holiday.mp4");
		byte[] data = new byte[6000];
		new Random(3).nextBytes(data);
		FileOutputStream out = new FileOutputStream(video);
		out.write(data);
		out.close();
		// the download engine the video list binds to
		P2PService service = Robolectric.buildService(P2PService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, P2PService.class), service.onBind(new Intent()));
		for (int i = 0; i < 100 && P2PJniWrapper.initState != 2; i++) {
			Thread.sleep(50);
		}
		P2PManager.getInstance();
		ShadowLooper.idleMainLooper();
		// the export folder the U disk page asks its file manager for
		String exportDir = new FileSystemManager(app).getUuid();
		assertEquals(new File(disk, "快播导出视频").getPath(), exportDir);
		// the disk has 1 MB free
		ShadowStatFs.registerStats(exportDir, 1024, 256, 256);
		FragmentActivity activity = Robolectric.buildActivity(ExportVideoActivity.class,
				new Intent().putExtra("KEY_EXPORT_DIRECTORY_PATH", exportDir)).setup().get();
		ShadowLooper.idleMainLooper();
		Fragment list = activity.getSupportFragmentManager().findFragmentByTag("FRAG_TAG_EXPORT_VIDEO");
		assertTrue(list instanceof VideoFragment);

		// the video as the list hands a chosen local file to the export (VideoFragment.buildSelectionItem)
		SelectionItemVideo chosen = new SelectionItemVideo();
		chosen.filePath = new String[] { video.getAbsolutePath() };
		chosen.type = 21;
		chosen.name = video.getName();
		chosen.fileSize = video.length();
		ExportVideoActivity screen = (ExportVideoActivity) activity;
		screen.exportTask = new ExportVideoActivityTask(screen, Arrays.asList(chosen), exportDir);
		screen.exportTask.start();
		File exported = new File(exportDir, "holiday.mp4");
		for (int i = 0; i < 200 && exported.length() < data.length; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertArrayEquals(data, Files.readAllBytes(exported.toPath()));
	}
}
