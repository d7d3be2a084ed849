package com.solletia.player.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.db.dao.MediaPathStore;
import com.solletia.player.core.db.model.ChannelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportFolderTest {

	/** Runs the main looper until the list shows count rows (loaders work on their own threads). */
	static void waitForRows(ListView list, int count) throws InterruptedException {
		for (int i = 0; i < 200 && list.getAdapter().getCount() - list.getFooterViewsCount() != count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	static ChannelState state(String path, int type) {
		ChannelState state = new ChannelState();
		state.setName(path);
		state.setState(type);
		state.setActive(true);
		return state;
	}

	/** the row under the folders, the only way to the folder picker, says what it does */
	@Test
	public void theAddFolderRowShowsItsWord() throws Exception {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ImportFileActivity activity = Robolectric.buildActivity(ImportFileActivity.class,
				new Intent().putExtra("importListType", 2)).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_import);
		waitForRows(list, 0);
		TextView row = (TextView) list.getChildAt(list.getChildCount() - 1);
		assertEquals(activity.getString(R.string.import_file_add_folder), row.getText().toString());
		assertTrue(row.isShown() && Screenshot.rect(list).contains(Screenshot.rect(row)) && row.getHeight() > 0);
		Screenshot.assertReadable(Screenshot.save(activity.getWindow().getDecorView(), "import-folders"), row);
	}

	@Test
	public void savedFoldersAreListedAChosenFolderIsAddedAndPresetsComeBackOnConfirm() throws Exception {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		File music = new File(AppConfig.getRootDir(), "mymusic");
		File other = new File(AppConfig.getRootDir(), "other");
		assertTrue(music.mkdirs() && other.mkdirs());
		MediaPathStore store = new MediaPathStore(org.robolectric.RuntimeEnvironment.getApplication());
		// a saved music folder and a preset folder: the preset is kept out of the list
		String preset = AppConfig.getPresetFolders()[0];
		store.saveAll(Arrays.asList(state(other.getAbsolutePath(), 2), state(preset, 2)));

		Intent start = new Intent().putExtra("importListType", 2);
		ActivityController<ImportFileActivity> c = Robolectric.buildActivity(ImportFileActivity.class, start).setup();
		ImportFileActivity activity = c.get();
		ListView list = (ListView) activity.findViewById(R.id.list_import);
		waitForRows(list, 1);

		// the footer opens the folder picker with the checked folders
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectFolderActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(Arrays.asList(other.getAbsolutePath()), pick.getStringArrayListExtra("importList"));

		// the picker lists the root's folders, other one checked; checking mymusic and confirming
		SelectFolderActivity picker = Robolectric.buildActivity(SelectFolderActivity.class, pick).setup().get();
		ListView folders = (ListView) picker.findViewById(R.id.list_import);
		waitForRows(folders, 2);
		assertEquals(AppConfig.getRootPath(), ((TextView) picker.findViewById(R.id.tv_cur_path)).getText().toString());
		folders.measure(0, 0);
		folders.layout(0, 0, 480, 800);
		android.view.View row = folders.getAdapter().getView(0, null, folders);
		row.findViewById(R.id.check_import).performClick();
		picker.findViewById(R.id.btn_sure).performClick();
		ShadowActivity shadowPicker = shadowOf(picker);
		assertTrue(picker.isFinishing());
		assertEquals(5, shadowPicker.getResultCode());
		Intent picked = shadowPicker.getResultIntent();

		shadowOf(activity).receiveResult(pick, 5, picked);
		waitForRows(list, 2);
		activity.findViewById(R.id.btn_sure).performClick();
		ArrayList<String> scan = shadowOf(activity).getResultIntent().getStringArrayListExtra("scanList");
		assertEquals(5, shadowOf(activity).getResultCode());
		assertTrue(scan.toString(), scan.contains(music.getAbsolutePath()));
		assertTrue(scan.contains(other.getAbsolutePath()));
		for (String p : AppConfig.getPresetFolders()) {
			assertTrue(scan.contains(p));
		}
		assertFalse(scan.contains(new File(AppConfig.getRootDir(), "nothing").getAbsolutePath()));
	}
}
