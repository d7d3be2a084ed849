package com.solletia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.solletia.player.util.IP2pService;
import com.solletia.player.util.QvodService;
import com.solletia.player.util.db.MediaInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PadDownloadActivityNewTest {

	static final String HASH = "89ABCDEF0123456789ABCDEF0123456789ABCDEF";

	private ServiceController<QvodService> service;
	private ActivityController<PadDownloadActivityNew> screen;

	@After
	public void tearDown() {
		// Robolectric reports an unbound connection as disconnected, which a real unbind does not;
		// the screen takes that for a crashed service and would rebind without end
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		if (service != null) {
			service.destroy();
		}
	}

	/** Runs the main looper until the list holds count rows, at most about 8 s. */
	private static void waitForRows(ListView list, int count) throws InterruptedException {
		for (int i = 0; i < 400 && (list.getAdapter() == null || list.getAdapter().getCount() != count); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(count, list.getAdapter().getCount());
	}

	/** Opens the row's context menu as a long press does and picks the entry id. */
	private void pick(ListView list, int row, int id) {
		ContextMenu menu = new ContextMenuBuilder(screen.get());
		screen.get().onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(null, row, 0));
		assertNotNull(menu.findItem(id));
		screen.get().onContextItemSelected(menu.findItem(id));
	}

	/**
	 * A task that QvodService's engine holds shows in the downloading list; from its menu it
	 * pauses and runs again in the engine, plays through the player, and delete (confirmed)
	 * takes it out of the list and the engine.
	 */
	@Test
	public void serviceTaskIsListedPausedRunPlayedAndDeleted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(QvodService.class).create();
		IP2pService engine = IP2pService.Stub.asInterface(service.get().onBind(new Intent()));
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, QvodService.class), service.get().onBind(new Intent()));
		// the service says it started a moment before its task manager is there to take tasks
		String hash = null;
		for (int i = 0; i < 500 && hash == null; i++) {
			hash = engine.isP2pServiceStarted() ? engine.createTask("qvod://320000|" + HASH + "|film.rmvb|", 0) : null;
			if (hash == null) {
				Thread.sleep(20);
			}
		}
		assertEquals(HASH, hash);
		assertEquals(1, engine.queryTask(HASH).getDownloadStatus());

		// the bottom bar opens the download screen with this intent
		screen = Robolectric.buildActivity(PadDownloadActivityNew.class,
				new Intent(app, PadDownloadActivityNew.class)).setup();
		ListView downloading = (ListView) screen.get().findViewById(R.id.task_downloading);
		ListView downloaded = (ListView) screen.get().findViewById(R.id.task_downloaded);
		waitForRows(downloading, 1);
		MediaInfo row = (MediaInfo) downloading.getAdapter().getItem(0);
		assertEquals("film.rmvb", row.getName());
		assertEquals(320000L, row.getSize());
		// the engine here completes nothing, so nothing is downloaded yet
		assertEquals(0, downloaded.getAdapter().getCount());

		pick(downloading, 0, PadDownloadActivityNew.ID_CONTEXT_MENU_START_PAUSE);
		assertEquals(2, engine.queryTask(HASH).getDownloadStatus());
		assertEquals(2, row.getDownloadStatus());
		pick(downloading, 0, PadDownloadActivityNew.ID_CONTEXT_MENU_START_PAUSE);
		assertEquals(1, engine.queryTask(HASH).getDownloadStatus());

		pick(downloading, 0, PadDownloadActivityNew.ID_CONTEXT_MENU_PLAY);
		Intent play = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(PadPlayerActivityNew.class.getName(), play.getComponent().getClassName());
		assertTrue(play.toUri(0), play.toUri(0).toUpperCase().contains(HASH));

		pick(downloading, 0, PadDownloadActivityNew.ID_CONTEXT_MENU_DELETE);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(android.R.id.button1).performClick();
		waitForRows(downloading, 0);
		assertNull(engine.queryTask(HASH));
	}
}
