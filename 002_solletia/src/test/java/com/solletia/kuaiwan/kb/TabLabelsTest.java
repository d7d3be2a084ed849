package com.solletia.kuaiwan.kb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The main screen's two rows of tabs: each label whole on one line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabLabelsTest extends HallTest {

	@Test
	public void tabLabelsFitOnOneLine() throws Exception {
		TabMainActivity main = startMain();
		Screenshot.save(main.getWindow().getDecorView(), "kuaiwan-main");
		assertWhole(main, R.id.tab_main_hall, R.id.tab_main_guide, R.id.tab_main_personal_center, R.id.tab_main_kuaiwan);
		assertWhole(child(main, "GAME_HALL"), R.id.game_hall_tab_recommend, R.id.game_hall_tab_latest,
				R.id.game_hall_tab_hotest, R.id.game_hall_tab_top);
	}

	/** The first line of each tab holds its whole label. */
	private static void assertWhole(Activity screen, int... tabs) {
		for (int id : tabs) {
			RadioButton tab = (RadioButton) screen.findViewById(id);
			assertEquals(tab.getText().toString(), tab.getText().length(), tab.getLayout().getLineEnd(0));
		}
	}
}
