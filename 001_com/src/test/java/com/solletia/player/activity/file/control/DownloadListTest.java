package com.solletia.player.activity.file.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.p2p.P2pManager;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.core.p2p.service.P2PJniWrapper;
import com.solletia.player.core.p2p.service.P2PService;
import com.solletia.player.core.p2p.service.PlayTaskParam;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {

	static final String HASH = "0123456789ABCDEF0123456789ABCDEF01234567";

	/** The item list each update hands to the video page, and the result of each delete. */
	static class Recorder implements DownloadCallback {
		volatile List<VideoFileItem> items;
		volatile int deleteResult = -1;
		volatile List<NetTaskInfo> deleted;

		public void onTasks(int result, List<NetTaskInfo> tasks) {
			deleted = tasks;
			deleteResult = result;
		}

		public void onMessage(int result, String msg) {
		}

		public void onItemStatus(boolean start, VideoFileItem item, int result) {
		}

		public void onItems(List<VideoFileItem> items, boolean networkChanged) {
			this.items = items;
		}

		public void onStatus(int result) {
		}
	}

	private static P2pManager startEngine() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		P2PService service = Robolectric.buildService(P2PService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, P2PService.class), service.onBind(new Intent()));
		for (int i = 0; i < 100 && P2PJniWrapper.initState != 2; i++) {
			Thread.sleep(50);
		}
		P2pManager manager = P2PManager.getInstance();
		ShadowLooper.idleMainLooper();
		return manager;
	}

	/**
	 * A task the engine holds shows in the download list once the controller updates, with its
	 * hash as key, its name and size; deleting it from the list removes it from the engine.
	 */
	@Test
	public void engineTaskShowsInTheListAndDeleteRemovesIt() throws Exception {
		P2pManager manager = startEngine();
		manager.createTask("qvod://320000|" + HASH + "|film.rmvb|", 0, new PlayTaskParam());
		assertNotNull(manager.getNetTaskInfo(HASH));

		Recorder recorder = new Recorder();
		DownloadInfoController controller =
				new DownloadInfoController(RuntimeEnvironment.getApplication());
		controller.setCallback(recorder);
		controller.startUpdate();
		for (int i = 0; i < 100 && recorder.items == null; i++) {
			Thread.sleep(50);
		}
		controller.stopUpdate();

		assertNotNull(recorder.items);
		assertEquals(1, recorder.items.size());
		VideoFileItem item = recorder.items.get(0);
		assertEquals(1, item.type);
		assertTrue(item.key.equalsIgnoreCase(HASH));
		assertEquals(320000L, item.size);
		assertTrue(item.displayName, item.displayName.startsWith("film"));

		List<VideoFileItem> selected = new ArrayList<VideoFileItem>();
		selected.add(item);
		controller.deleteTasks(selected);
		for (int i = 0; i < 100 && recorder.deleted == null; i++) {
			Thread.sleep(50);
		}
		assertEquals(0, recorder.deleteResult);
		assertEquals(1, recorder.deleted.size());
		assertEquals(null, manager.getNetTaskInfo(HASH));
		controller.destroy();
	}
}
