package com.solletia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void buttonRecordsTheRunAndOpensTheMainWebScreen() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(GuideActivity.isFirstRun(app));
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();

		activity.findViewById(R.id.guide_button).performClick();

		assertFalse(GuideActivity.isFirstRun(app));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PadWebActivityForPhone.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void openedFromSettingsItOnlyCloses() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, GuideActivity.class).putExtra(GuideActivity.KEY_OPEN_AT_SETTING, true);
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();

		activity.findViewById(R.id.guide_button).performClick();

		assertTrue(GuideActivity.isFirstRun(app));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
