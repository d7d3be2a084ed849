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
import android.widget.AdapterView;

import com.solletia.player.R;
import com.solletia.player.activity.file.VideoFragment;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ExportVideoActivityTest {

	@After
	public void tearDown() {
		MediaLoadManager.destroyInstance();
		DatabaseFactory.release();
	}

	/** Starts the download engine (P2PService) that the video list and the U disk pages bind to. */
	static void startEngine(Application app) throws InterruptedException {
		P2PService service = Robolectric.buildService(P2PService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, P2PService.class), service.onBind(new Intent()));
		for (int i = 0; i < 100 && P2PJniWrapper.initState != 2; i++) {
			Thread.sleep(50);
		}
		P2PManager.getInstance();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The export screen, opened on the disk's export folder that the U disk page hands it, lists the
	 * phone's videos; the two the user taps are copied there by the export button.
	 */
	@Test
	public void twoVideosChosenOnTheExportScreenAreCopiedToTheDisk() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the stand-in of the mounted disk: the folder the code takes when its probe finds no USB volume
		File disk = new File(Environment.getExternalStorageDirectory(), "udisk");
		assertTrue(disk.mkdirs());
		// two videos on the phone
		File movies = new File(Environment.getExternalStorageDirectory(), "movies");
		assertTrue(movies.mkdirs());
		byte[][] data = { new byte[6000], new byte[5000] };
		String[] names = { "holiday.mp4", "party.mp4" };
		for (int i = 0; i < 2; i++) {
			new Random(i).nextBytes(data[i]);
			FileOutputStream out = new FileOutputStream(new File(movies, names[i]));
			out.write(data[i]);
			out.close();
		}
		startEngine(app);
		MediaLoadManager.getInstance().startScan(app);
		for (int i = 0; i < 1500 && !MediaLoadManager.getInstance().isVideoLoaded(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// the export folder the U disk page asks its file manager for: a folder of the disk
		String exportDir = new FileSystemManager(app).getExportPath();
		assertEquals(disk.getPath(), new File(exportDir).getParent());
		// the disk has 1 MB free
		ShadowStatFs.registerStats(exportDir, 1024, 256, 256);
		FragmentActivity activity = Robolectric.buildActivity(ExportVideoActivity.class,
				new Intent().putExtra("KEY_EXPORT_DIRECTORY_PATH", exportDir)).setup().get();
		ShadowLooper.idleMainLooper();
		Fragment list = activity.getSupportFragmentManager().findFragmentByTag("FRAG_TAG_EXPORT_VIDEO");
		assertTrue(list instanceof VideoFragment);
		// the empty list's import button brings the phone's folder in
		list.getView().findViewById(R.id.btn_import).performClick();
		Intent chosen = new Intent().putStringArrayListExtra("scanList",
				new ArrayList<String>(Arrays.asList(movies.getAbsolutePath())));
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 5, chosen);
		AdapterView<?> rows = (AdapterView<?>) list.getView().findViewById(R.id.listview);
		for (int i = 0; i < 1500 && (rows.getAdapter() == null || rows.getAdapter().getCount() < 2); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(2, rows.getAdapter().getCount());
		assertTrue(rows.getHeight() > 0);

		// a tap chooses a video instead of playing it
		rows.performItemClick(null, 0, 0);
		rows.performItemClick(null, 1, 1);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.export_button).performClick();
		for (int i = 0; i < 2; i++) {
			File exported = new File(exportDir, names[i]);
			for (int j = 0; j < 300 && exported.length() < data[i].length; j++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			assertArrayEquals(data[i], Files.readAllBytes(exported.toPath()));
		}
	}
}
