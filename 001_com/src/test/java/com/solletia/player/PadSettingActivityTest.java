package com.solletia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.preference.ListPreference;

import com.solletia.player.util.PlayerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PadSettingActivityTest {

	@Test
	public void chosenOrientationIsStoredAndShownWhenTheScreenReopens() {
		ActivityController<PadSettingActivity> first = Robolectric.buildActivity(PadSettingActivity.class).setup();
		ListPreference orientation = (ListPreference) first.get().findPreference("Screen_Orientation");
		// what the list dialog does when the user picks the second entry
		if (orientation.getOnPreferenceChangeListener().onPreferenceChange(orientation, "1")) {
			orientation.setValue("1");
		}
		first.pause().stop().destroy();

		assertEquals("1", PlayerApplication.mSettings.getString("Screen_Orientation", "0"));
		PadSettingActivity again = Robolectric.buildActivity(PadSettingActivity.class).setup().get();
		String[] entries = again.getResources().getStringArray(R.array.screen_orientation_item);
		String title = ((ListPreference) again.findPreference("Screen_Orientation")).getTitle().toString();
		assertTrue(title, title.endsWith(entries[1]));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, again.getRequestedOrientation());
	}
}
