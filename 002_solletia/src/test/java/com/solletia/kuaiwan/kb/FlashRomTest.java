package com.solletia.kuaiwan.kb;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.RadioButton;

import com.solletia.kuaiwan.kb.flash.FlashActivity;
import com.solletia.kuaiwan.kb.flash.RomActivity;
import com.solletia.kuaiwan.kb.flash.TabFlashRomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The second tab lists the server's flash games and its ROM games. */
@RunWith(RobolectricTestRunner.class)
public class FlashRomTest extends HallTest {

	@Test
	public void flashAndRomGamesListed() throws Exception {
		TabMainActivity main = startMain();
		((RadioButton) main.findViewById(R.id.tab_main_guide)).performClick();
		run(1500);
		TabFlashRomActivity tab = child(main, "GAME_GUIDE");
		FlashActivity flash = child(tab, "0");
		ListView flashList = (ListView) flash.findViewById(R.id.recommend_listview);
		assertEquals(2, HallTabsTest.count(flashList));
		assertEquals("小鸟飞飞", HallTabsTest.name(flashList, 0));

		((RadioButton) tab.findViewById(R.id.flash_rom_rom)).performClick();
		run(1500);
		RomActivity rom = child(tab, "1");
		ListView romList = (ListView) rom.findViewById(R.id.recommend_listview);
		assertEquals(3, HallTabsTest.count(romList));
		assertEquals("超级玛丽", HallTabsTest.name(romList, 0));
	}
}
