package com.solletia.kuaiwan.kb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The main screen's two rows of tabs: each label whole on one line; the update count a badge on the KuaiWan tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabLabelsTest extends HallTest {

	@Test
	public void tabLabelsFitOnOneLineAndUpdatesShowOnTheKuaiWanTab() throws Exception {
		DownloadTest.install("com.example.game1002", "宝石迷阵", 1); // the server has version 2
		TabMainActivity main = startMain();
		Screenshot.save(main.getWindow().getDecorView(), "kuaiwan-main");
		assertWhole(main, R.id.tab_main_hall, R.id.tab_main_guide, R.id.tab_main_personal_center, R.id.tab_main_kuaiwan);
		assertWhole(child(main, "GAME_HALL"), R.id.game_hall_tab_recommend, R.id.game_hall_tab_latest,
				R.id.game_hall_tab_hotest, R.id.game_hall_tab_top);

		// the count lies on the KuaiWan tab, and the tab bar ends at the screen's bottom
		TextView count = (TextView) main.findViewById(R.id.textview_update_count);
		assertEquals("1", count.getText().toString());
		Rect badge = rect(count), tab = rect(main.findViewById(R.id.tab_main_kuaiwan));
		assertTrue(count.isShown() && tab.contains(badge));
		assertEquals(rect(main.findViewById(android.R.id.content)).bottom, rect(main.findViewById(R.id.tab_main_group)).bottom);
	}

	/** Where a view lies in its window. */
	private static Rect rect(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	/** The first line of each tab holds its whole label. */
	private static void assertWhole(Activity screen, int... tabs) {
		for (int id : tabs) {
			RadioButton tab = (RadioButton) screen.findViewById(id);
			assertEquals(tab.getText().toString(), tab.getText().length(), tab.getLayout().getLineEnd(0));
		}
	}
}
