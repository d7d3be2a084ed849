package com.solletia.player.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.MediaLoadManager;
import com.solletia.player.core.db.dao.MediaPathStore;
import com.solletia.player.core.db.dao.MusicInfoDao;
import com.solletia.player.core.db.model.ChannelState;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.widget.adapter.data.MusicItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaPagesTest {

	@After
	public void tearDown() {
		MediaLoadManager.destroyInstance();
		// the database operators are kept in a static map: the next test opens its own database
		DatabaseFactory.release();
	}

	private static File folder(String name, int type, String... files) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		assertTrue(dir.mkdirs());
		for (String file : files) {
			FileOutputStream out = new FileOutputStream(new File(dir, file));
			out.write(new byte[2048]);
			out.close();
		}
		ChannelState state = new ChannelState();
		state.setName(dir.getAbsolutePath());
		state.setState(type);
		state.setActive(true);
		new MediaPathStore(RuntimeEnvironment.getApplication()).saveAll(Arrays.asList(state));
		return dir;
	}

	/** Shows the page in an activity and starts the media scan as the main screen does. */
	private static View show(Fragment page) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		MediaLoadManager.getInstance().startScan(RuntimeEnvironment.getApplication());
		return page.getView();
	}

	private static void waitFor(View view, int visibility) throws InterruptedException {
		for (int i = 0; i < 300 && view.getVisibility() != visibility; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(visibility, view.getVisibility());
	}

	@Test
	public void musicPageListsTheScannedSongs() throws Exception {
		folder("songs", 2, "beta.mp3", "alpha.mp3", "notes.txt");
		View root = show(new MusicFragment());
		AdapterView<?> list = (AdapterView<?>) root.findViewById(R.id.listview);
		waitFor(root.findViewById(R.id.view_empty_panel), View.GONE);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		// sections A..Z: alpha comes before beta, each row shows its title and its letter
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("alpha", ((TextView) row.findViewById(R.id.tv_music_title)).getText().toString());
		assertEquals("A", ((TextView) row.findViewById(R.id.header)).getText().toString());
		row = list.getAdapter().getView(1, null, list);
		assertEquals("beta", ((TextView) row.findViewById(R.id.tv_music_title)).getText().toString());
	}

	/**
	 * A long press selects a song; remove, confirmed with "delete the file", takes it out of the
	 * list and the database.
	 */
	@Test
	public void selectedSongIsRemovedFromTheListAndTheDatabase() throws Exception {
		folder("songs", 2, "beta.mp3", "alpha.mp3");
		MusicFragment page = new MusicFragment();
		View root = show(page);
		AdapterView<?> list = (AdapterView<?>) root.findViewById(R.id.listview);
		waitFor(root.findViewById(R.id.view_empty_panel), View.GONE);
		assertEquals(2, list.getAdapter().getCount());
		String path = ((MusicItem) list.getAdapter().getItem(0)).path;
		assertTrue(path.endsWith("alpha.mp3"));
		assertNotNull(new MusicInfoDao(RuntimeEnvironment.getApplication()).findByPath(path));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		VideoPageTest.withText(root.findViewById(R.id.view_edit_panel), page.getString(R.string.file_operation_remove)).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		VideoPageTest.withText(confirm.getWindow().getDecorView(), page.getString(R.string.file_btn_delete_file)).performClick();
		for (int i = 0; i < 300 && list.getAdapter().getCount() != 1; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(((MusicItem) list.getAdapter().getItem(0)).path.endsWith("beta.mp3"));
		assertNull(new MusicInfoDao(RuntimeEnvironment.getApplication()).findByPath(path));
	}

	@Test
	public void musicPageShowsTheEmptyStateForAnEmptyFolder() throws Exception {
		folder("songs", 2);
		View root = show(new MusicFragment());
		AdapterView<?> list = (AdapterView<?>) root.findViewById(R.id.listview);
		waitFor(list, View.GONE);
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, root.findViewById(R.id.view_empty_panel).getVisibility());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void musicPageIndexStripJumpsToTheTouchedLetter() throws Exception {
		String[] names = new String[30];
		for (int i = 0; i < 10; i++) {
			names[i] = "a" + i + ".mp3";
			names[i + 10] = "b" + i + ".mp3";
			names[i + 20] = "c" + i + ".mp3";
		}
		folder("songs", 2, names);
		View root = show(new MusicFragment());
		ListView list = (ListView) root.findViewById(R.id.listview);
		waitFor(root.findViewById(R.id.view_empty_panel), View.GONE);
		assertEquals(30, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();

		// the strip runs down the right edge, one slot a section; a touch on C's slot jumps there
		Object[] sections = ((SectionIndexer) list.getAdapter()).getSections();
		int c = Arrays.asList(sections).indexOf("C");
		float density = list.getResources().getDisplayMetrics().density;
		float slot = (list.getHeight() - 16 * density) / sections.length;
		float y = 8 * density + (c + 0.5f) * slot;
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0);
		assertTrue(list.dispatchTouchEvent(down));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, list.getFirstVisiblePosition());
	}

	@Test
	public void imagePageListsTheScannedImages() throws Exception {
		folder("pictures", 3, "one.jpg", "two.png");
		View root = show(new ImageFragment());
		AdapterView<?> grid = (AdapterView<?>) root.findViewById(R.id.grid_image);
		waitFor(root.findViewById(R.id.view_empty_panel), View.GONE);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		String title = ((TextView) cell.findViewById(R.id.tv_image_title)).getText().toString();
		assertTrue(title, title.equals("one") || title.equals("two"));
	}
}
