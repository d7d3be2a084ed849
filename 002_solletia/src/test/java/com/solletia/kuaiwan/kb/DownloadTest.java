package com.solletia.kuaiwan.kb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.data.AppInfoBean;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.data.LocalApp;
import com.solletia.kuaiwan.kb.store.KuaiWanPrefs;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A game downloaded from the hall list, paused and resumed in My games, installed; updates listed. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends HallTest {

	@Test
	public void downloadPauseResumeInstallAndUpdates() throws Exception {
		install("com.example.game1002", "宝石迷阵", 1); // the server has version 2
		server.setBytesPerSecond(16 * 1024); // 40 KB take 2.5 s
		TabMainActivity main = startMain();
		assertEquals("1", ((TextView) main.findViewById(R.id.textview_update_count)).getText().toString());

		// the download button of 连连看 in the hall list
		RecommendActivity recommend = child((TabGameHallActivity) child(main, "GAME_HALL"), "STRING_RECOMMEND");
		ListView list = (ListView) recommend.findViewById(R.id.recommend_listview);
		row(list, 0).findViewById(R.id.gamelist_item_btn).performClick();
		run(800);

		// My games: downloading, with its progress; paused there, it stays where it was
		((RadioButton) main.findViewById(R.id.tab_main_kuaiwan)).performClick();
		run(300);
		MyGameActivity my = child((KuaiWanActivity) child(main, "GAME_KUAIWAN"), "MYGAME_ACTIVITY");
		ExpandableListView games = (ExpandableListView) my.findViewById(R.id.listView_download);
		View row = downloading(games);
		int percent = Integer.parseInt(((TextView) row.findViewById(R.id.download_percentage)).getText().toString().replace("%", ""));
		assertTrue("progress " + percent, percent > 0 && percent < 100);
		// the list shows the percentage beside the icon, not below it
		int[] icon = new int[2], shown = new int[2];
		games.findViewById(R.id.appicon).getLocationInWindow(icon);
		games.findViewById(R.id.download_percentage).getLocationInWindow(shown);
		assertTrue(shown[1] < icon[1] + games.findViewById(R.id.appicon).getHeight());
		row.findViewById(R.id.download_control_button).performClick();
		File apk = new File(com.solletia.kuaiwan.kb.constants.Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE, "1001.apk");
		Thread.sleep(400); // a read under way when it was paused still lands
		run(300);
		long paused = apk.length();
		Thread.sleep(700);
		run(300);
		assertEquals(paused, apk.length());
		assertTrue(paused > 0 && paused < 40960);

		// continued, it ends with the server's bytes and hands the package to the installer
		row = downloading(games);
		assertEquals(my.getString(R.string.continue_str), ((Button) row.findViewById(R.id.download_control_button)).getText().toString());
		row.findViewById(R.id.download_control_button).performClick();
		for (int i = 0; i < 100 && apk.length() < 40960; i++) {
			run(250);
		}
		run(500);
		byte[] served = IOUtils.toByteArray(getClass().getResourceAsStream("/kuaiwan/files/1001.apk"));
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(apk.getPath(), installer.getData().getPath());
		install("com.example.game1001", "连连看", 1);

		// installed: My games shows it downloaded, the update tab lists 宝石迷阵
		KuaiWanActivity kw = child(main, "GAME_KUAIWAN");
		((RadioButton) kw.findViewById(R.id.tab_mykuaiwan_upgrade)).performClick();
		run(300);
		GameUpdateActivity update = child(kw, "UPGRADE_ACTIVITY");
		ListView updates = (ListView) update.findViewById(R.id.listview_app_upgrade);
		assertEquals(1, updates.getAdapter().getCount());
		assertEquals("宝石迷阵", ((LocalApp) updates.getAdapter().getItem(0)).appName);
		assertEquals(2, ((LocalApp) updates.getAdapter().getItem(0)).versionCode);
		((RadioButton) kw.findViewById(R.id.tab_mykuaiwan_mygame)).performClick();
		run(300);
		my = child(kw, "MYGAME_ACTIVITY");
		ExpandableListAdapter mine = ((ExpandableListView) my.findViewById(R.id.listView_download)).getExpandableListAdapter();
		assertEquals(0, mine.getChildrenCount(0));
		assertEquals("连连看", ((DownloadApp) mine.getChild(1, 0)).appName);
		assertEquals(9, ((DownloadApp) mine.getChild(1, 0)).state);

		// the game folder (the screen of the home-screen shortcut) holds the installed hall games
		GameFolderActivity folder = Robolectric.buildActivity(GameFolderActivity.class).setup().get();
		run(1000);
		GridView page = (GridView) ((ViewPager) folder.findViewById(R.id.vp_gamelist)).getChildAt(0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < page.getAdapter().getCount(); i++) {
			names.add(((AppInfoBean) page.getAdapter().getItem(i)).getName());
		}
		Collections.sort(names);
		assertEquals(Arrays.asList("宝石迷阵", "添加", "连连看"), names);
	}

	/** An update that finished downloading while its page stayed open is installed by the next tap, not fetched again. */
	@Test
	public void updateDownloadedWhileShownInstallsOnTheNextTap() throws Exception {
		install("com.example.game1002", "宝石迷阵", 1); // the server has version 2
		TabMainActivity main = startMain();
		((RadioButton) main.findViewById(R.id.tab_main_kuaiwan)).performClick();
		run(300);
		KuaiWanActivity kw = child(main, "GAME_KUAIWAN");
		((RadioButton) kw.findViewById(R.id.tab_mykuaiwan_upgrade)).performClick();
		run(300);
		ListView updates = (ListView) ((GameUpdateActivity) child(kw, "UPGRADE_ACTIVITY")).findViewById(R.id.listview_app_upgrade);
		row(updates, 0).findViewById(R.id.upgrade_btn).performClick();
		File apk = new File(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE, "1002.apk");
		for (int i = 0; i < 100 && apk.length() < 40960; i++) {
			run(250);
		}
		run(500);
		assertEquals(apk.getPath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());

		// the installer was left without installing; the same tap hands the file to it again
		row(updates, 0).findViewById(R.id.upgrade_btn).performClick();
		run(500);
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(apk.getPath(), installer.getData().getPath());
	}

	/** "Update all" on a list longer than the screen fetches every listed update, not only those on screen. */
	@Test
	public void updateAllFetchesEveryRow() throws Exception {
		int[] old = {1002, 1003, 1005, 1006, 1008, 1009}; // the server has a newer version of each
		for (int id : old) {
			install("com.example.game" + id, "game" + id, 1);
		}
		TabMainActivity main = startMain();
		((RadioButton) main.findViewById(R.id.tab_main_kuaiwan)).performClick();
		run(300);
		KuaiWanActivity kw = child(main, "GAME_KUAIWAN");
		((RadioButton) kw.findViewById(R.id.tab_mykuaiwan_upgrade)).performClick();
		run(300);
		GameUpdateActivity update = child(kw, "UPGRADE_ACTIVITY");
		ListView updates = (ListView) update.findViewById(R.id.listview_app_upgrade);
		assertEquals(old.length, updates.getAdapter().getCount());
		assertTrue(updates.getChildCount() < old.length); // some rows are off the screen
		update.findViewById(R.id.all_upgrade_btn).performClick();
		ArrayList<View> ok = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, update.getString(R.string.ok), View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		run(3000);
		for (int id : old) {
			assertEquals("game" + id, 40960, new File(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE, id + ".apk").length());
		}
	}

	/** A download that the end of the app's process stopped shows paused in My games after a new start. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void downloadStoppedByARestartShowsPaused() throws Exception {
		server.setBytesPerSecond(16 * 1024);
		TabMainActivity main = startMain();
		RecommendActivity recommend = child((TabGameHallActivity) child(main, "GAME_HALL"), "STRING_RECOMMEND");
		row((ListView) recommend.findViewById(R.id.recommend_listview), 0).findViewById(R.id.gamelist_item_btn).performClick();
		run(800);
		// the process is killed: its download threads end with it, no screen is told
		DownloaderByHTTP.getInstance(main).pauseAll();
		newProcess();

		main = startMain();
		((RadioButton) main.findViewById(R.id.tab_main_kuaiwan)).performClick();
		run(300);
		MyGameActivity my = child((KuaiWanActivity) child(main, "GAME_KUAIWAN"), "MYGAME_ACTIVITY");
		ExpandableListView games = (ExpandableListView) my.findViewById(R.id.listView_download);
		Screenshot.save(main.getWindow().getDecorView(), "kuaiwan-paused-download");
		// the row as the list shows it: resume, paused, and its size whole on one line
		assertEquals("Resume", ((Button) games.findViewById(R.id.download_control_button)).getText().toString());
		assertEquals("Paused", ((TextView) games.findViewById(R.id.download_speed_text)).getText().toString());
		assertEquals(1, ((TextView) games.findViewById(R.id.download_size)).getLineCount());
	}

	/**
	 * On "Wi-Fi only", a download whose connection dies before the Wi-Fi broadcast resumes when
	 * Wi-Fi is back and ends whole; the cut file is never handed to the installer.
	 */
	@Test
	public void downloadCutByAWifiDropResumesWhole() throws Exception {
		KuaiWanPrefs.getInstance(RuntimeEnvironment.getApplication()).putBooleanValueForSetting("only_wifi_download", true);
		wifi(true);
		server.setBytesPerSecond(16 * 1024);
		TabMainActivity main = startMain();
		RecommendActivity recommend = child((TabGameHallActivity) child(main, "GAME_HALL"), "STRING_RECOMMEND");
		row((ListView) recommend.findViewById(R.id.recommend_listview), 0).findViewById(R.id.gamelist_item_btn).performClick();
		run(800);
		server.cutDownloads();
		run(500);
		wifi(false);
		run(500);
		File apk = new File(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE, "1001.apk");
		assertTrue(apk.length() > 0 && apk.length() < 40960);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		wifi(true);
		for (int i = 0; i < 100 && apk.length() < 40960; i++) {
			run(250);
		}
		run(500);
		assertArrayEquals(IOUtils.toByteArray(getClass().getResourceAsStream("/kuaiwan/files/1001.apk")), Files.readAllBytes(apk.toPath()));
		assertEquals(apk.getPath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
	}

	/**
	 * On "Wi-Fi only", Wi-Fi switched on says so before it is connected; the download cut
	 * before resumes once the connection is up.
	 */
	@Test
	public void downloadResumesWhenWifiConnectsAfterItIsSwitchedOn() throws Exception {
		KuaiWanPrefs.getInstance(RuntimeEnvironment.getApplication()).putBooleanValueForSetting("only_wifi_download", true);
		wifi(true);
		server.setBytesPerSecond(16 * 1024);
		TabMainActivity main = startMain();
		RecommendActivity recommend = child((TabGameHallActivity) child(main, "GAME_HALL"), "STRING_RECOMMEND");
		row((ListView) recommend.findViewById(R.id.recommend_listview), 0).findViewById(R.id.gamelist_item_btn).performClick();
		run(800);
		server.cutDownloads();
		run(500);
		wifi(false); // switched on again: not connected yet
		run(500);
		File apk = new File(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE, "1001.apk");
		assertTrue(apk.length() > 0 && apk.length() < 40960);

		// the connection comes up; only the connectivity change says so
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		for (int i = 0; i < 100 && apk.length() < 40960; i++) {
			run(250);
		}
		assertEquals(40960, apk.length());
	}

	/** The device's Wi-Fi comes up or goes down, and the system says so. */
	static void wifi(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
	}

	/** The first row of the downloading group, as the list draws it now. */
	static View downloading(ExpandableListView games) {
		return games.getExpandableListAdapter().getChildView(0, 0, false, null, games);
	}

	/** The system installer's part: the package is on the device. */
	static void install(String packageName, String label, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.versionName = versionCode + ".0";
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/data/app/" + packageName + "/base.apk";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
