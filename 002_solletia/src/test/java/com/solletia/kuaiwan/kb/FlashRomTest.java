package com.solletia.kuaiwan.kb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.flash.FlashActivity;
import com.solletia.kuaiwan.kb.flash.FlashLauncherActivity;
import com.solletia.kuaiwan.kb.flash.RomActivity;
import com.solletia.kuaiwan.kb.flash.RomLauncherActivity;
import com.solletia.kuaiwan.kb.flash.TabFlashRomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The second tab lists the server's flash and ROM games; a game's button starts it through its launcher. */
@RunWith(RobolectricTestRunner.class)
public class FlashRomTest extends HallTest {

	@Test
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

		// its launcher downloads the swf and its config, then hands them to the flash emulator
		row(flashList, 0).findViewById(R.id.gamelist_item_btn).performClick();
		Intent launcher = DetailTest.next();
		assertEquals(FlashLauncherActivity.class.getName(), launcher.getComponent().getClassName());
		ActivityController<FlashLauncherActivity> flashLauncher = Robolectric.buildActivity(FlashLauncherActivity.class, launcher).setup();
		run(2000);
		assertTrue(flashLauncher.get().isFinishing());
		flashLauncher.pause().stop().destroy();
		Intent game = DetailTest.next();
		assertEquals("com.solletia.kuaiwan.ion.IonFlashActivity", game.getComponent().getClassName());
		File swf = new File(game.getStringExtra("swf_path"));
		assertEquals("1011.swf", swf.getName());
		assertEquals(40960, swf.length());
		assertTrue(game.getStringExtra("swf_config"), game.getStringExtra("swf_config").contains("joystick_img"));
		assertTrue(new File(game.getStringExtra("help_img")).length() > 0);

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
}
