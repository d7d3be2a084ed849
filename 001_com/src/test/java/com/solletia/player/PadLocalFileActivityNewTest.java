package com.solletia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.view.ScrollLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PadLocalFileActivityNewTest {

	private ActivityController<PadDownloadActivityNew> downloads;
	private ActivityController<PadLocalFileActivityNew> screen;

	@After
	public void tearDown() {
		// an unbound connection must not read as a crashed service (see PadDownloadActivityNewTest)
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		if (downloads != null) {
			downloads.pause().stop().destroy();
		}
	}

	/**
	 * The bottom bar's local-file tab on the download screen opens the local files screen; it
	 * shows its current page, the video list, whole between its title tabs and bottom bar, the
	 * edit bar hidden, and the tabs' labels readable.
	 */
	@Test
	public void bottomBarOpensLocalFilesWithThePageBetweenReadableBars() throws Exception {
		downloads = Robolectric.buildActivity(PadDownloadActivityNew.class).setup();
		ViewGroup tabs = (ViewGroup) downloads.get().findViewById(R.id.view_bottom_bar);
		tabs.getChildAt(1).performClick();
		Intent started = shadowOf(downloads.get()).getNextStartedActivity();
		assertEquals(PadLocalFileActivityNew.class.getName(), started.getComponent().getClassName());

		screen = Robolectric.buildActivity(PadLocalFileActivityNew.class, started).setup();
		View root = screen.get().getWindow().getDecorView();
		ScrollLayout pages = (ScrollLayout) screen.get().findViewById(R.id.scrollLayout);
		View page = pages.getChildAt(pages.getCurScreen());
		assertEquals(R.id.listview_video, page.getId());
		Rect shown = Screenshot.rect(page);
		assertTrue(page.isShown() && shown.height() > 0 && shown.left == 0 && shown.right == root.getWidth());
		assertTrue(shown.top >= Screenshot.rect(screen.get().findViewById(R.id.title_bar)).bottom);
		assertTrue(shown.bottom <= Screenshot.rect(screen.get().findViewById(R.id.view_bottom_bar)).top);
		assertFalse(screen.get().findViewById(R.id.view_bottom_edit_bar).isShown());
		Bitmap shot = Screenshot.save(root, "local-files-screen");
		PadDownloadActivityNewTest.assertTabsReadable(shot, screen.get().findViewById(R.id.title_bar), 0);
		PadDownloadActivityNewTest.assertTabsReadable(shot, screen.get().findViewById(R.id.view_bottom_bar), 0);
	}
}
