package com.solletia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalFileManagerTest {

	private static void write(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[64]);
		out.close();
	}

	/** Runs the main looper until the path line shows path (the folder loads on a background task). */
	private static void waitForPath(LocalFileManager activity, String path) throws InterruptedException {
		TextView pathView = (TextView) activity.findViewById(R.id.local_file_mgr_txtPath);
		for (int i = 0; i < 500 && !path.equals(String.valueOf(pathView.getText())); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(path, String.valueOf(pathView.getText()));
	}

	private static String nameAt(ListView list, int position) {
		return ((LocalFileManager.LocalFile) list.getAdapter().getItem(position)).name;
	}

	private static int positionOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(nameAt(list, i))) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void folderTapOpensItFileTapPlaysItAndBackStopsAtTheStartFolder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
		assertTrue(movies.mkdirs());
		write(new File(movies, "clip.mp4"));
		write(new File(movies, "notes.txt"));

		// the browser starts at the storage folder (the only one mounted here)
		LocalFileManager activity = Robolectric.buildActivity(LocalFileManager.class).setup().get();
		String root = movies.getParent();
		waitForPath(activity, root);
		ListView list = (ListView) activity.findViewById(R.id.local_file_mgr_listView);
		// a folder tap opens it
		list.performItemClick(null, positionOf(list, "Movies"), 0);
		waitForPath(activity, movies.getPath());
		// only media files are listed
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("clip.mp4", nameAt(list, 0));

		// a file tap plays it
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertNotNull(play);
		assertTrue(play.toString(), play.toUri(0).contains("clip.mp4"));

		// back goes up one folder and stops at the start folder
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		waitForPath(activity, root);
		// at the start folder back leaves the screen
		activity.dispatchKeyEvent(back);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	/** the title bar's back button shows a picture and leaves the screen */
	@Test
	public void theBackButtonShowsAndLeaves() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LocalFileManager activity = Robolectric.buildActivity(LocalFileManager.class).setup().get();
		ImageView back = (ImageView) activity.findViewById(R.id.title_bar_with_button_btnBack);
		assertTrue(back.getDrawable() != null && back.isShown() && Screenshot.rect(back).height() > back.getDrawable().getIntrinsicHeight());
		Screenshot.save(activity.getWindow().getDecorView(), "local-file-manager");
		back.performClick();
		assertTrue(activity.isFinishing());
	}
}
