package com.solletia.player;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PadPlayerAboutActivityTest {

	@Test
	public void showsTheVersion() throws Exception {
		PadPlayerAboutActivity activity = Robolectric.buildActivity(PadPlayerAboutActivity.class).setup().get();
		String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		String shown = ((TextView) activity.findViewById(R.id.about_version_code)).getText().toString();
		assertTrue(shown, shown.endsWith(version));
	}
}
