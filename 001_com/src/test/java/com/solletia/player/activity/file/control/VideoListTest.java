package com.solletia.player.activity.file.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.MediaLoadManager;
import com.solletia.player.core.db.dao.MediaPathStore;
import com.solletia.player.core.db.model.ChannelState;
import com.solletia.player.core.log.cache.BitmapCache;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.widget.PullListView;
import com.solletia.player.widget.adapter.FileListAdapter;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

	@After
	public void tearDown() {
		MediaLoadManager.destroyInstance();
		DatabaseFactory.release();
	}

	/** Takes the scan result the video page would get. */
	static class Recorder implements MediaControllerListener {
		volatile List<VideoFileItem> items;

		public void onReset() {
		}

		public void onAfterReset() {
		}

		@SuppressWarnings("unchecked")
		public void onFilesUpdated(HashMap map, List list, int count) {
			items = new ArrayList<VideoFileItem>(list);
		}

		public void onPrivAdded(boolean isSuccess, List fileInfoList) {
		}

		public void onFilesMoved(boolean isSuccess, List movedList, boolean deleteDatasAfterReset) {
		}

		public void onPrivRemoved(boolean isSuccess, List fileInfoList) {
		}
	}

	/**
	 * The videos of a scanned folder reach the list with their path as key, name and size, and
	 * the list's rows show them; other files stay out.
	 */
	@Test
	public void scannedVideosShowInTheVideoList() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "movies");
		assertTrue(dir.mkdirs());
		for (String name : new String[] { "film.mp4", "clip.avi", "notes.txt" }) {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			out.write(new byte[2048]);
			out.close();
		}
		ChannelState state = new ChannelState();
		state.setName(dir.getAbsolutePath());
		state.setState(1);
		state.setActive(true);
		new MediaPathStore(app).saveAll(Arrays.asList(state));

		// the main screen starts the media scan; the page's controller then waits for the videos
		MediaLoadManager.getInstance().startScan(app);
		Recorder recorder = new Recorder();
		VideoLocalMediaController controller = new VideoLocalMediaController(app);
		controller.setListener(recorder);
		controller.refreshData();
		for (int i = 0; i < 300 && recorder.items == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// the start-up load finds no video records yet; a refresh scans the video folders
		assertNotNull(recorder.items);
		assertEquals(0, recorder.items.size());
		recorder.items = null;
		final VideoLocalMediaController scanning = controller;
		new Thread() {
			public void run() {
				scanning.startScan(scanning.getScanPaths(), null, null);
			}
		}.start();
		for (int i = 0; i < 300 && recorder.items == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<VideoFileItem> items = recorder.items;
		assertNotNull(items);
		assertEquals(2, items.size());
		Collections.sort(items, new Comparator<VideoFileItem>() {
			public int compare(VideoFileItem a, VideoFileItem b) {
				return a.key.compareTo(b.key);
			}
		});
		assertEquals(new File(dir, "clip.avi").getAbsolutePath(), items.get(0).key);
		assertEquals(0, items.get(0).type);
		assertEquals(2048L, items.get(1).size);

		PullListView list = new PullListView(app);
		FileListAdapter adapter = new FileListAdapter(app, new BitmapCache(), list);
		adapter.setData(items);
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(1, null, list);
		assertEquals("film", ((TextView) row.findViewById(R.id.tv_file_name)).getText().toString());
		assertEquals(items.get(1).sizeText,
				((TextView) row.findViewById(R.id.tv_file_size)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.btn_file_download).getVisibility());
		controller.release();
	}
}
