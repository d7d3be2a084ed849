package com.solletia.game.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.game.IdRes;
import com.solletia.game.install.GameInstallHelper;
import com.solletia.kuaiwan.kb.net.KWNetUtils;
import com.solletia.game.download.DownloadManager;
import com.solletia.player.core.api.mapping.game.GameData;
import com.solletia.player.utils.downloadmanager.DownloadTaskParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.server.KuaiWanServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game pages against the game hall stand-in: the list, a game's detail and its download. */
@RunWith(RobolectricTestRunner.class)
public class GamePagesTest {

	private KuaiWanServer server;

	@Before
	public void setUp() throws Exception {
		server = KuaiWanServer.startDefault();
		System.setProperty(KWNetUtils.SERVER_PROPERTY, server.getAddress());
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
	}

	private static void setNetwork(int type, int subtype) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, subtype, true, NetworkInfo.State.CONNECTED));
	}

	/** the detail page of the hall's game 1001, as the list hands it on */
	private static GameDetailActivity openDetail() {
		GameData game = new GameData();
		game.id = "1001";
		game.name = "连连看";
		game.httpUrl = System.getProperty(KWNetUtils.SERVER_PROPERTY) + "/files/1001.apk";
		DownloadTaskParam param = GameInstallHelper.createTaskParam(game.httpUrl);
		game.installPath = param.saveFolder + File.separator + param.fileName;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class);
		intent.putExtra("gameDetail", game);
		return Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
	}

	private static boolean clickButton(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (clickButton(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@After
	public void tearDown() {
		System.clearProperty(KWNetUtils.SERVER_PROPERTY);
		server.stop();
	}

	private static void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	@Test
	public void listedGameShowsItsDetailAndDownloadsItsApk() throws Exception {
		KuaiWanMainActivity main = Robolectric.buildActivity(KuaiWanMainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(IdRes.game_list);
		waitFor("the games", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		int first = list.getHeaderViewsCount();
		GameData listed = (GameData) list.getAdapter().getItem(first);
		assertEquals("连连看", listed.name);

		shadowOf(list).performItemClick(first);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(GameDetailActivity.class.getName(), opened.getComponent().getClassName());

		final GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, opened).setup().get();
		waitFor("the detail", new Callable<Boolean>() {
			public Boolean call() {
				return "连连看 description".equals(((TextView) detail.findViewById(IdRes.game_description)).getText().toString());
			}
		});
		assertEquals("puzzle\\中文\\2012-01-10", ((TextView) detail.findViewById(IdRes.game_tag_line)).getText().toString());

		final Button action = (Button) detail.findViewById(IdRes.game_action);
		assertEquals("Download", action.getText().toString());
		action.performClick();
		// the button follows the download to its end, then offers the install
		waitFor("the downloaded apk", new Callable<Boolean>() {
			public Boolean call() {
				return "Install".equals(action.getText().toString());
			}
		});
		File apk = new File(GameInstallHelper.createTaskParam(listed.httpUrl).saveFolder, "1001.apk");
		assertTrue(apk.isFile());
		assertEquals(apk.getPath(), detail.gameData.installPath);
		assertTrue(apk.length() > 0);
	}

	@Test
	public void mobileDownloadWaitsForTheUsersYes() throws Exception {
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
		final GameDetailActivity detail = openDetail();
		final Button action = (Button) detail.findViewById(IdRes.game_action);
		action.performClick();
		DownloadManager downloads = DownloadManager.getInstance(detail);
		assertNull(downloads.getTaskInfo(detail.gameData.httpUrl));

		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertTrue(clickButton(ask.getWindow().getDecorView(), "Download"));
		waitFor("the downloaded apk", new Callable<Boolean>() {
			public Boolean call() {
				return "Install".equals(action.getText().toString());
			}
		});
		assertTrue(new File(detail.gameData.installPath).length() > 0);
	}

	@Test
	public void runningDownloadPausesOnAClickAndContinuesOnTheNext() throws Exception {
		server.setBytesPerSecond(8192);
		final GameDetailActivity detail = openDetail();
		final Button action = (Button) detail.findViewById(IdRes.game_action);
		action.performClick();
		waitFor("the download running", new Callable<Boolean>() {
			public Boolean call() {
				return action.getText().toString().endsWith("%");
			}
		});
		action.performClick();
		assertEquals("Continue", action.getText().toString());
		assertEquals(5, DownloadManager.getInstance(detail).getTaskInfo(detail.gameData.httpUrl).status);

		server.setBytesPerSecond(0);
		action.performClick();
		waitFor("the downloaded apk", new Callable<Boolean>() {
			public Boolean call() {
				return "Install".equals(action.getText().toString());
			}
		});
		assertEquals(40960, new File(detail.gameData.installPath).length());
	}
}
