package com.solletia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.solletia.player.util.IP2pService;
import com.solletia.player.util.QvodService;
import com.solletia.player.util.db.MediaInfo;
import com.solletia.player.view.DownloadView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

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

	/** The label of each shown tab of the bar from the first on reads on its ground in shot. */
	static void assertTabsReadable(Bitmap shot, View bar, int first) {
		ViewGroup tabs = (ViewGroup) bar;
		for (int i = first; i < tabs.getChildCount(); i++) {
			ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
			if (tab.isShown()) {
				// a tab is its icon over its text
				Screenshot.assertReadable(shot, (TextView) tab.getChildAt(1));
			}
		}
	}

	/**
	 * As the bottom bar opens it, the download screen shows its title tabs and bottom labels
	 * readable on their bars; the edit bar shows, over the bottom bar and readable, only once
	 * editing starts.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void barsReadAndEditBarShowsOnlyWhenEditing() throws Exception {
		screen = Robolectric.buildActivity(PadDownloadActivityNew.class).setup();
		View root = screen.get().getWindow().getDecorView();
		View edit = screen.get().findViewById(R.id.view_bottom_edit_bar);
		View bottom = screen.get().findViewById(R.id.view_bottom_bar);
		assertFalse(edit.isShown());
		Bitmap shot = Screenshot.save(root, "downloads-screen");
		assertTabsReadable(shot, screen.get().findViewById(R.id.title_bar), 0);
		assertTabsReadable(shot, bottom, 0);

		((DownloadView) screen.get().findViewById(R.id.title_bar).getParent()).onMenuItemClick(DownloadView.MENU_ITEM_EDIT_ID);
		ShadowLooper.idleMainLooper();
		assertTrue(edit.isShown() && edit.getHeight() > 0);
		assertEquals(Screenshot.rect(bottom), Screenshot.rect(edit));
		shot = Screenshot.save(root, "downloads-screen-edit");
		// delete, the first tab, starts disabled and grey; enabled, its text is dark on its own ground
		assertTabsReadable(shot, edit, 1);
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

	/** In editing, a row ticked, then all chosen, then the row unticked again leaves nothing to delete. */
	@Test
	public void aRowUntickedAfterChoosingAllLeavesDeleteOff() throws Exception {
		screen = Robolectric.buildActivity(PadDownloadActivityNew.class).setup();
		DownloadView view = (DownloadView) screen.get().findViewById(R.id.title_bar).getParent();
		ListView downloading = (ListView) screen.get().findViewById(R.id.task_downloading);
		List<MediaInfo> rows = new ArrayList<MediaInfo>();
		rows.add(new MediaInfo());
		rows.get(0).setName("film.rmvb");
		view.setDataSource(rows, 769);
		view.onMenuItemClick(DownloadView.MENU_ITEM_EDIT_ID);
		View row = downloading.getAdapter().getView(0, null, downloading);
		View delete = ((ViewGroup) screen.get().findViewById(R.id.view_bottom_edit_bar)).getChildAt(0);

		view.onItemClick(downloading, row, 0, 0);
		view.onEditItemClick(1);
		assertTrue(delete.isEnabled());
		view.onItemClick(downloading, row, 0, 0);
		assertFalse(delete.isEnabled());
	}
}
