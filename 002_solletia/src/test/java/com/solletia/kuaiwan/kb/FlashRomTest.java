package com.solletia.kuaiwan.kb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.flash.FlashActivity;
import com.solletia.kuaiwan.kb.flash.FlashLauncherActivity;
import com.solletia.kuaiwan.kb.flash.FlashProgressDialog;
import com.solletia.kuaiwan.kb.flash.RomActivity;
import com.solletia.kuaiwan.kb.flash.RomLauncherActivity;
import com.solletia.kuaiwan.kb.flash.TabFlashRomActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The second tab lists the server's flash and ROM games; a game's button starts it through its launcher. */
@RunWith(RobolectricTestRunner.class)
public class FlashRomTest extends HallTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void flashAndRomGamesListedAndStarted() throws Exception {
		DownloadTest.install("com.solletia.kuaiwan.ion", "ION", 1); // the flash emulator
		DownloadTest.install("com.seleuco.mame4all", "MAME4all", 1); // the ROM emulator
		TabMainActivity main = startMain();
		((RadioButton) main.findViewById(R.id.tab_main_guide)).performClick();
		run(1500);
		TabFlashRomActivity tab = child(main, "GAME_GUIDE");
		FlashActivity flash = child(tab, "0");
		ListView flashList = (ListView) flash.findViewById(R.id.recommend_listview);
		assertEquals(2, HallTabsTest.count(flashList));
		assertEquals("小鸟飞飞", HallTabsTest.name(flashList, 0));

		// its launcher downloads the swf and its config, then hands them to the flash emulator; its bar shows how far the swf is
		server.setBytesPerSecond(16 * 1024); // the swf takes 2.5 s
		row(flashList, 0).findViewById(R.id.gamelist_item_btn).performClick();
		Intent launcher = DetailTest.next();
		assertEquals(FlashLauncherActivity.class.getName(), launcher.getComponent().getClassName());
		ActivityController<FlashLauncherActivity> flashLauncher = Robolectric.buildActivity(FlashLauncherActivity.class, launcher).setup();
		ProgressBar bar = (ProgressBar) flashLauncher.get().findViewById(R.id.flash_launcher_progressbar);
		for (int i = 0; i < 40 && bar.getProgress() == 0; i++) {
			run(50);
		}
		Screenshot.save(flashLauncher.get().getWindow().getDecorView(), "kuaiwan-flash-launcher");
		assertTrue(!bar.isIndeterminate() && bar.getMax() == 100 && bar.getProgress() > 0 && bar.getProgress() < 100);
		server.setBytesPerSecond(0);
		for (int i = 0; i < 60 && !flashLauncher.get().isFinishing(); i++) {
			run(100);
		}
		run(1000); // then the config and the help picture
		assertTrue(flashLauncher.get().isFinishing());
		flashLauncher.pause().stop().destroy();
		Intent game = DetailTest.next();
		assertEquals("com.solletia.kuaiwan.ion.IonFlashActivity", game.getComponent().getClassName());
		File swf = new File(game.getStringExtra("swf_path"));
		assertEquals("1011.swf", swf.getName());
		assertEquals(40960, swf.length());
		assertTrue(game.getStringExtra("swf_config"), game.getStringExtra("swf_config").contains("joystick_img"));
		assertTrue(new File(game.getStringExtra("help_img")).length() > 0);
		run(500); // the launch is counted on the statistics server
		JSONObject doc = server.getDocs().get(0);
		assertEquals("EmulatorGameStart 1011 flash", doc.getString("doc_type") + " " + doc.getString("game_id") + " " + doc.getString("emulator_type"));

		((RadioButton) tab.findViewById(R.id.flash_rom_rom)).performClick();
		run(1500);
		RomActivity rom = child(tab, "1");
		ListView romList = (ListView) rom.findViewById(R.id.recommend_listview);
		assertEquals(3, HallTabsTest.count(romList));
		assertEquals("超级玛丽", HallTabsTest.name(romList, 0));

		// its launcher downloads the ROM, which goes to the emulator's folder as a zip
		row(romList, 0).findViewById(R.id.gamelist_item_btn).performClick();
		launcher = DetailTest.next();
		assertEquals(RomLauncherActivity.class.getName(), launcher.getComponent().getClassName());
		Robolectric.buildActivity(RomLauncherActivity.class, launcher).setup();
		run(2000);
		game = DetailTest.next();
		assertEquals("com.seleuco.mame4all.MAME4all", game.getComponent().getClassName());
		assertEquals("rom1013.zip", game.getStringExtra("rom_name"));
		assertEquals(40960, new File(Config.SDCARD_PATH_ROM, "rom1013.zip").length());
	}

	/** A launcher starts its game when its own file is in, not when another download ends first. */
	@Test
	public void launcherWaitsForItsOwnDownload() throws Exception {
		DownloadTest.install("com.solletia.kuaiwan.ion", "ION", 1);
		server.setBytesPerSecond(16 * 1024); // the swf takes 2.5 s
		Intent launcher = new Intent(RuntimeEnvironment.getApplication(), FlashLauncherActivity.class)
				.putExtra("downloadApp", game(1011, "flash", "1011.swf"));
		FlashLauncherActivity activity = Robolectric.buildActivity(FlashLauncherActivity.class, launcher).setup().get();
		File swf = new File(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE, "1011.swf");
		for (int i = 0; i < 100 && swf.length() == 0; i++) {
			run(50);
		}
		// meanwhile a hall game comes in at full speed
		server.setBytesPerSecond(0);
		DownloaderByHTTP.getInstance(activity).startDownload(game(1001, "apk", "1001.apk"));
		File apk = new File(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE, "1001.apk");
		for (int i = 0; i < 100 && apk.length() < 40960; i++) {
			run(50);
		}
		run(100);
		assertTrue(swf.length() < 40960);
		assertTrue(!activity.isFinishing());
		for (int i = 0; i < 200 && swf.length() < 40960; i++) {
			run(100);
		}
		run(1500);
		assertTrue(activity.isFinishing());
	}

	/** The flash emulator's frame-rate figures, broadcast to the hall, reach the statistics server. */
	@Test
	public void fpsBroadcastReachesTheStatisticsServer() throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.solletia.kuaiwan.kb.flash.FpsStatisticReceiver")
				.putExtra("content", "{\"doc_type\":\"FlashFps\",\"game_id\":\"1011\",\"fps\":24}"));
		for (int i = 0; i < 40 && server.getDocs().isEmpty(); i++) {
			run(50);
		}
		assertEquals("FlashFps 24", server.getDocs().get(0).getString("doc_type") + " " + server.getDocs().get(0).getInt("fps"));
	}

	/** The flash progress dialog shows its layout. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void flashProgressDialogShowsItsLayout() throws Exception {
		FlashProgressDialog dialog = new FlashProgressDialog(Robolectric.buildActivity(Activity.class).setup().get());
		dialog.show();
		run(100);
		Screenshot.save(dialog.getWindow().getDecorView(), "kuaiwan-flash-progress-dialog");
		ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		assertTrue(content.getChildAt(0) instanceof LinearLayout);
	}

	/** A game of the stand-in server, as its list hands it on. */
	private DownloadApp game(int id, String gameClass, String file) {
		DownloadApp app = new DownloadApp();
		app.appId = id;
		app.game_class = gameClass;
		app.packageName = "com.example.game" + id;
		app.httpUrl = server.getAddress() + "/files/" + file;
		return app;
	}
}
