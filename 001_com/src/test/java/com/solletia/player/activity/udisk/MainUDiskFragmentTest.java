package com.solletia.player.activity.udisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.core.udisk.FileItem;
import com.solletia.player.core.udisk.component.FileSystemMonitorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainUDiskFragmentTest {

	/** the stand-in of the mounted disk: the folder the code takes when its probe finds no USB volume */
	static File disk() {
		return new File(Environment.getExternalStorageDirectory(), "udisk");
	}

	static void put(File dir, String name, int size) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
	}

	/** Runs the looper for a while, starting the app's file monitor service as Android would. */
	static void run(FragmentActivity activity, int steps) throws InterruptedException {
		for (int i = 0; i < steps; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Intent service = shadowOf(activity).getNextStartedService();
			if (service != null && service.getAction().contains("FileSystemMonitorService")) {
				Robolectric.buildService(FileSystemMonitorService.class, service).create().startCommand(0, 1);
			}
			Thread.sleep(10);
		}
	}

	/** The U disk module as the main menu loads it, opened for a disk that was found mounted. */
	static FragmentActivity openModule() throws InterruptedException {
		BasePageFragment page = new UDiskPagerAdapter().getPage(0);
		Intent start = new Intent().putExtra("KEY_UDISK_PATH", "file://" + disk().getPath());
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, start).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		page.onIntoPage(activity);
		run(activity, 10);
		return activity;
	}

	private static String count(FragmentActivity activity, int id) {
		ViewGroup type = (ViewGroup) activity.findViewById(id);
		return ((TextView) type.getChildAt(type.getChildCount() - 1)).getText().toString();
	}

	/**
	 * The home page counts the disk's files by kind once the file monitor has scanned it; a kind opens
	 * its list.
	 */
	@Test
	public void homeListsTheDisksFilesByKind() throws Exception {
		File disk = disk();
		put(disk, "movies/a.mp4", 3000);
		put(disk, "movies/b.avi", 2000);
		put(disk, "song.mp3", 1000);
		put(disk, "photos/p.jpg", 500);
		put(disk, "game.apk", 700);
		put(disk, "notes.txt", 10);

		FragmentActivity activity = openModule();
		for (int i = 0; i < 40 && !"2".equals(count(activity, R.id.uts_video)); i++) {
			run(activity, 5);
		}
		assertEquals("2", count(activity, R.id.uts_video));
		assertEquals("1", count(activity, R.id.uts_music));
		assertEquals("1", count(activity, R.id.uts_photo));
		assertEquals("1", count(activity, R.id.uts_app));

		// the video kind opens the list of the disk's videos
		activity.findViewById(R.id.uts_video).performClick();
		ListView list = null;
		for (int i = 0; i < 40 && (list == null || list.getAdapter().getCount() < 2); i++) {
			run(activity, 2);
			list = (ListView) activity.findViewById(R.id.file_list);
		}
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(((FileItem) list.getAdapter().getItem(0)).getPath().endsWith(".mp4")
				!= ((FileItem) list.getAdapter().getItem(1)).getPath().endsWith(".mp4"));
	}
}
