package com.solletia.player.activity.udisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.PlayerActivityNew;
import com.solletia.player.activity.file.GalleryActivity;
import com.solletia.player.activity.music.MusicPlayerActivity;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.p2p.service.PlayTaskParam;
import com.solletia.player.core.proxy.FileTaskManager;
import com.solletia.player.core.proxy.FileTaskProxyListener;
import com.solletia.player.core.proxy.IQvodFileController.QvodFile;
import com.solletia.player.core.udisk.FileItem;
import com.solletia.player.core.udisk.MediaType;
import com.solletia.player.core.udisk.Operation;
import com.solletia.player.core.udisk.component.FileSystemMonitorService;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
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
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		out.write(data);
		out.close();
	}

	/** the module page that openModule opened last, and its screen */
	static MainUDiskFragment lastModule;
	static ActivityController<FragmentActivity> lastController;

	/**
	 * The module is closed and the disk taken away: the app keeps the last disk's path while that
	 * folder exists, and each test has a folder of its own.
	 */
	@After
	public void removeDisk() throws Exception {
		if (lastController != null) {
			lastController.pause().stop().destroy();
			lastController = null;
		}
		FileUtils.deleteDirectory(disk());
	}

	/** Runs the looper for a while, starting the app's file monitor service as Android would. */
	static void run(FragmentActivity activity, int steps) throws InterruptedException {
		for (int i = 0; i < steps; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Intent service = shadowOf(activity).getNextStartedService();
			if (service != null && String.valueOf(service.getAction()).contains("FileSystemMonitorService")) {
				Robolectric.buildService(FileSystemMonitorService.class, service).create().startCommand(0, 1);
			}
			Thread.sleep(10);
		}
	}

	/** The U disk module as the main menu loads it, opened for a disk that was found mounted. */
	static FragmentActivity openModule() throws InterruptedException {
		BasePageFragment page = new UDiskPagerAdapter().getPage(0);
		Intent start = new Intent().putExtra("KEY_UDISK_PATH", "file://" + disk().getPath());
		lastController = Robolectric.buildActivity(FragmentActivity.class, start).setup();
		FragmentActivity activity = lastController.get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		page.onIntoPage(activity);
		lastModule = (MainUDiskFragment) page;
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

	/** the items the browse page lists now, once it lists count of them */
	private static List<FileItem> listed(FragmentActivity activity, int count) throws InterruptedException {
		List<FileItem> items = new ArrayList<FileItem>();
		for (int i = 0; i < 60 && items.size() != count; i++) {
			run(activity, 2);
			items.clear();
			ListView list = (ListView) activity.findViewById(R.id.file_list);
			for (int j = 0; list != null && j < list.getAdapter().getCount(); j++) {
				items.add((FileItem) list.getAdapter().getItem(j));
			}
		}
		List<String> paths = new ArrayList<String>();
		for (FileItem item : items) {
			paths.add(item.getPath());
		}
		assertEquals(String.valueOf(paths), count, items.size());
		return items;
	}

	private static FileItem named(List<FileItem> items, String name) {
		for (FileItem item : items) {
			if (name.equals(item.getDisplayName())) {
				return item;
			}
		}
		throw new AssertionError(name + " not in " + items);
	}

	/** the home page's "others" entry: the page that browses the disk's folders */
	static BrowseFileFragment browseOthers(FragmentActivity activity) throws InterruptedException {
		for (int i = 0; i < 40 && activity.findViewById(R.id.uts_others) == null; i++) {
			run(activity, 2);
		}
		activity.findViewById(R.id.uts_others).performClick();
		run(activity, 5);
		return (BrowseFileFragment) activity.getSupportFragmentManager().findFragmentByTag("PAGE_TAG_BROWSE_FILE");
	}

	/** a video, a picture and a song tapped on the disk open in the app's player, gallery and music player */
	@Test
	public void aVideoAPictureAndASongOpenInTheAppsScreens() throws Exception {
		for (String name : new String[] { "clip.mp4", "p.jpg", "song.mp3" }) {
			put(disk(), name, 500);
		}
		FragmentActivity activity = openModule();
		BrowseFileFragment browse = browseOthers(activity);
		List<FileItem> root = listed(activity, 6);
		String[][] opens = { { "clip.mp4", PlayerActivityNew.class.getName() },
				{ "p.jpg", GalleryActivity.class.getName() }, { "song.mp3", MusicPlayerActivity.class.getName() } };
		for (String[] open : opens) {
			browse.onItemClick(null, null, named(root, open[0]));
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(open[1], activity.getPackageManager()
					.resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		}
	}

	/**
	 * "Others" browses the disk's folders; files chosen there are moved into the private space once
	 * a password is set, are listed there under their names and kinds after the password is typed,
	 * and copied back out come out plain.
	 */
	@Test
	public void theDiskIsBrowsedAndFilesMovedIntoThePrivateSpaceComeBackPlain() throws Exception {
		File disk = disk();
		put(disk, "movies/a.mp4", 3000);
		put(disk, "clip.mp4", 2000);
		put(disk, "song.mp3", 1000);
		put(disk, "p.jpg", 500);
		put(disk, "notes.txt", 10);
		byte[] song = Files.readAllBytes(new File(disk, "song.mp3").toPath());
		FragmentActivity activity = openModule();
		MainUDiskFragment module = lastModule;
		BrowseFileFragment browse = browseOthers(activity);
		// the disk's root: the private space first, then its folders (the app's own two too) and files
		List<FileItem> root = listed(activity, 8);
		assertEquals(new File(disk, ".PrivateSpace").getPath(), root.get(0).getPath());
		browse.onItemClick(null, null, named(root, "movies"));
		assertEquals("a.mp4", listed(activity, 1).get(0).getDisplayName());
		browse.showPathAt(disk.getPath(), true);
		root = listed(activity, 8);

		// four files chosen and moved into the private space: no password yet, so it is asked first
		for (String name : new String[] { "clip.mp4", "song.mp3", "p.jpg", "notes.txt" }) {
			browse.onCheckChanged(null, named(root, name), true);
		}
		browse.onOperation(null, Operation.AddPrivateSpace);
		run(activity, 2);
		Intent ask = shadowOf(activity).getNextStartedActivity();
		assertEquals(PasswordActivity.class.getName(), ask.getComponent().getClassName());
		module.onActivityResult(1002, 2001, new Intent().putExtra("KEY_INPUT_PASSWORD", "1234"));
		root = listed(activity, 4);
		assertFalse(new File(disk, "song.mp3").exists());

		// the private space opens with the password only
		browse.onItemClick(null, null, root.get(0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.password_edit)).setText("4321");
		dialog.findViewById(R.id.dialog_button_third).performClick();
		assertEquals(activity.getString(R.string.input_password_error), ShadowToast.getTextOfLatestToast());
		assertEquals(4, listed(activity, 4).size());
		((EditText) dialog.findViewById(R.id.password_edit)).setText("1234");
		dialog.findViewById(R.id.dialog_button_third).performClick();
		List<FileItem> hidden = listed(activity, 4);
		assertEquals(MediaType.MEDIA_TYPE_VIDEO, named(hidden, "clip.mp4").getMediaType());
		assertEquals(MediaType.MEDIA_TYPE_MUSIC, named(hidden, "song.mp3").getMediaType());
		assertEquals(MediaType.MEDIA_TYPE_PHOTO, named(hidden, "p.jpg").getMediaType());
		// any other file has no media kind
		assertEquals(null, named(hidden, "notes.txt").getMediaType());
		assertTrue(named(hidden, "notes.txt").isLocked());
		// stored ciphered
		assertFalse(java.util.Arrays.equals(song,
				Files.readAllBytes(new File(named(hidden, "song.mp3").getPath()).toPath())));

		// copied back to the disk's root: plain again
		browse.onCheckChanged(null, named(hidden, "song.mp3"), true);
		browse.onOperation(null, Operation.Copy);
		browse.showPathAt(disk.getPath(), true);
		listed(activity, 4);
		browse.onOperation(null, Operation.Paste);
		listed(activity, 5);
		assertArrayEquals(song, Files.readAllBytes(new File(disk, "song.mp3").toPath()));
	}

	/**
	 * A download whose file stands in the peer folder (the P2P network's stand-in) is copied from
	 * there and finishes; it is listed as downloaded, and the home page's export button turns on.
	 */
	@Test
	public void aDownloadFinishedFromAPeerTurnsTheExportButtonOn() throws Exception {
		String hash = "89ABCDEF0123456789ABCDEF0123456789ABCDEF";
		File peers = new File(Environment.getExternalStorageDirectory(), "peers");
		put(peers, hash, 70000);
		System.setProperty("solletia.p2p.peers", peers.getPath());
		ExportVideoActivityTest.startEngine(RuntimeEnvironment.getApplication());
		FileTaskManager.getInstance().setListener(new FileTaskProxyListener());
		// a download task (type 1 runs at once), and one that no peer holds
		P2PManager.getInstance().createTask("qvod://70000|" + hash + "|film.mp4|", 1, new PlayTaskParam());
		P2PManager.getInstance().createTask("qvod://500|" + hash.replace('8', '7') + "|other.mp4|", 1, new PlayTaskParam());
		List<QvodFile> done = null;
		// each listing asks the engine, which takes a piece from the peer
		for (int i = 0; i < 600 && (done == null || done.isEmpty()); i++) {
			Thread.sleep(50);
			done = FileTaskManager.getInstance().getDownloadedFiles(false);
		}
		System.clearProperty("solletia.p2p.peers");
		assertEquals(1, done.size());
		assertEquals(hash, done.get(0).hash);
		assertEquals(1, FileTaskManager.getInstance().getDownloadingFiles(false).size());
		String[] parts = PlayerLauncher.getP2pFileList(hash);
		assertArrayEquals(Files.readAllBytes(new File(peers, hash).toPath()), Files.readAllBytes(new File(parts[0]).toPath()));

		disk().mkdirs();
		FragmentActivity activity = openModule();
		assertTrue(activity.findViewById(R.id.btn_export_video).isEnabled());
	}

	/** The module's view is taken down and built again, as a pager does, twice: it goes on hearing the system's disk events. */
	@Test
	public void theModulesViewBuiltAgainStillHearsDiskEvents() throws Exception {
		disk().mkdirs();
		FragmentActivity activity = openModule();
		int listening = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		for (int i = 0; i < 2; i++) {
			activity.getSupportFragmentManager().beginTransaction().detach(lastModule).commit();
			activity.getSupportFragmentManager().executePendingTransactions();
			activity.getSupportFragmentManager().beginTransaction().attach(lastModule).commit();
			activity.getSupportFragmentManager().executePendingTransactions();
			run(activity, 10);
		}
		assertEquals(listening, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}
}
