package com.solletia.player.activity.other;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.solletia.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsTheVersion() throws Exception {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		assertEquals("version:" + version, ((TextView) activity.findViewById(R.id.sub_title)).getText().toString());
		assertEquals(activity.getString(R.string.title_about_activity),
				((TextView) activity.findViewById(R.id.title)).getText().toString());
	}
}
