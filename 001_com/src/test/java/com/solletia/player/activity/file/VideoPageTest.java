package com.solletia.player.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.solletia.player.core.MediaLoadManager;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.player.PlayList;
import com.solletia.player.core.p2p.P2pManager;
import com.solletia.player.core.p2p.service.P2PJniWrapper;
import com.solletia.player.core.p2p.service.P2PService;
import com.solletia.player.core.p2p.service.PlayTaskParam;
import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.activity.QvodMainActivity;
import com.solletia.player.activity.QvodMainActivityTest;
import com.solletia.player.core.db.dao.MediaVideoDao;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.widget.dialog.EditAction;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPageTest {

	static final String HASH = "0123456789ABCDEF0123456789ABCDEF01234567";

	@After
	public void tearDown() {
		MediaLoadManager.destroyInstance();
		DatabaseFactory.release();
	}

	/** Starts the P2P service that the page binds to. */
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

	/** A new user's video page, the main screen's first, is empty: its import button and tip stand whole below the empty text. */
	@Test
	public void emptyVideoPageShowsTheImportButton() throws Exception {
		ActivityController<QvodMainActivity> screen = QvodMainActivityTest.start();
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		QvodMainActivity main = screen.get();
		Screenshot.save(main.getWindow().getDecorView(), "empty-video-page");
		View empty = main.findViewById(R.id.tv_media_empty);
		View button = main.findViewById(R.id.btn_import);
		View tip = main.findViewById(R.id.tv_import_more);
		assertTrue(button.isShown() && tip.isShown());
		assertEquals(empty.getWidth(), button.getWidth());
		assertEquals(empty.getWidth(), tip.getWidth());
		assertTrue(button.getHeight() > 0 && empty.getBottom() <= button.getTop() && button.getBottom() <= tip.getTop());
		screen.pause().stop().destroy();
	}

	/**
	 * The video page lists the videos the scan finds in its folder and the engine's download
	 * task; a tap on a video starts the player with that file.
	 */
	@Test
	public void videoPageListsScannedVideosAndTasksAndTapPlays() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "movies");
		assertTrue(dir.mkdirs());
		File video = new File(dir, "holiday.mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[4096]);
		out.close();
		new FileOutputStream(new File(dir, "readme.txt")).close();

		// the download engine holds one task
		Application app = RuntimeEnvironment.getApplication();
		P2pManager manager = startEngine();
		manager.createTask("qvod://320000|" + HASH + "|film.rmvb|", 0, new PlayTaskParam());

		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity activity = screen.get();
		VideoFragment page = new VideoFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		MediaLoadManager.getInstance().startScan(app);
		for (int i = 0; i < 1500 && !MediaLoadManager.getInstance().isVideoLoaded(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// the empty page's import button opens the import screen; it hands back the chosen folder
		page.getView().findViewById(R.id.btn_import).performClick();
		Intent importIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImportFileActivity.class.getName(), importIntent.getComponent().getClassName());
		Intent chosen = new Intent();
		chosen.putStringArrayListExtra("scanList", new ArrayList<String>(Arrays.asList(dir.getAbsolutePath())));
		shadowOf(activity).receiveResult(importIntent, 5, chosen);

		AdapterView<?> list = (AdapterView<?>) page.getView().findViewById(R.id.listview);
		for (int i = 0; i < 1500 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		int videoRow = -1;
		boolean hasTask = false;
		for (int i = 0; i < 2; i++) {
			VideoFileItem item = (VideoFileItem) list.getAdapter().getItem(i);
			if (item.type == 0) {
				assertEquals(video.getAbsolutePath(), item.key);
				videoRow = i;
			} else {
				assertEquals(1, item.type);
				assertTrue(item.key.equalsIgnoreCase(HASH));
				hasTask = true;
			}
		}
		assertTrue(videoRow >= 0 && hasTask);

		list.performItemClick(null, videoRow, videoRow);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNotNull(started);
		assertEquals("com.solletia.player.activity.PlayerActivityNew", started.getComponent().getClassName());
		PlayList playList = started.getParcelableExtra("PlayList");
		assertEquals(video.getAbsolutePath(), playList.getCurrPlayItemInfo().getPlayPath());
		// leaving the screen stops the page's task updates
		screen.pause().stop().destroy();
	}

	/** Runs the main looper until the list shows (or no longer shows) the row of key; its position or -1. */
	private static int waitForRow(AdapterView<?> list, String key, boolean shown) throws InterruptedException {
		int row = -1;
		for (int i = 0; i < 1500; i++) {
			row = -1;
			for (int j = 0; list.getAdapter() != null && j < list.getAdapter().getCount(); j++) {
				if (key.equals(((VideoFileItem) list.getAdapter().getItem(j)).key)) {
					row = j;
				}
			}
			if ((row >= 0) == shown) {
				break;
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(shown, row >= 0);
		return row;
	}

	/** The edit panel's button of the action id. */
	private static Button action(View page, int actionId) {
		ViewGroup panel = (ViewGroup) ((ViewGroup) page.findViewById(R.id.view_edit_panel)).getChildAt(0);
		for (int i = 0; i < panel.getChildCount(); i++) {
			if (((EditAction) panel.getChildAt(i).getTag()).actionId == actionId) {
				return (Button) panel.getChildAt(i);
			}
		}
		throw new AssertionError("no action " + actionId);
	}

	/** The view under root that shows text. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * From the list's edit mode (a long press selects the row): adding to the private cloud asks
	 * for the sign-in first (nobody is signed in here), and remove, confirmed with "delete the
	 * file", takes the video out of the database and the list.
	 */
	@Test
	public void selectedVideoAsksSignInForPrivateCloudAndIsRemoved() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "clips");
		assertTrue(dir.mkdirs());
		File video = new File(dir, "trip.mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[4096]);
		out.close();
		Application app = RuntimeEnvironment.getApplication();
		startEngine();

		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity activity = screen.get();
		VideoFragment page = new VideoFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		MediaLoadManager.getInstance().startScan(app);
		for (int i = 0; i < 1500 && !MediaLoadManager.getInstance().isVideoLoaded(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the folder comes in through the import screen
		page.getView().findViewById(R.id.btn_import).performClick();
		Intent chosen = new Intent();
		chosen.putStringArrayListExtra("scanList", new ArrayList<String>(Arrays.asList(dir.getAbsolutePath())));
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 5, chosen);
		AdapterView<?> list = (AdapterView<?>) page.getView().findViewById(R.id.listview);
		int row = waitForRow(list, video.getAbsolutePath(), true);
		assertNotNull(new MediaVideoDao(app).getByPath(video.getAbsolutePath()));

		list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
		action(page.getView(), 0).performClick();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertNotNull(login);
		assertEquals(app.getPackageName(), login.getPackage());

		list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
		action(page.getView(), 5).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		withText(confirm.getWindow().getDecorView(), page.getString(R.string.file_btn_delete_file)).performClick();
		waitForRow(list, video.getAbsolutePath(), false);
		assertEquals(null, new MediaVideoDao(app).getByPath(video.getAbsolutePath()));
		screen.pause().stop().destroy();
	}
}
