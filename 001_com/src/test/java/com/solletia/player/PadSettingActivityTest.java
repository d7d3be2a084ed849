package com.solletia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageButton;
import android.preference.ListPreference;

import com.solletia.player.util.PlayerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

	/** the skip step's setting opens the number picker: its add and take-away buttons show a picture, and the step shows, whole in it */
	@Test
	public void theSkipStepPickersButtonsShowTheirPictures() throws Exception {
		PadSettingActivity activity = Robolectric.buildActivity(PadSettingActivity.class).setup().get();
		activity.onPreferenceTreeClick(activity.getPreferenceScreen(), activity.findPreference("Forward_Rewind_Step_Time"));
		ShadowLooper.idleMainLooper();
		View picker = null;
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			View root = WindowManagerGlobal.getInstance().getRootView(name);
			picker = root.findViewById(R.id.number_picker_add) != null ? root : picker;
		}
		for (int id : new int[] { R.id.number_picker_add, R.id.number_picker_sub, R.id.number_picker_conent }) {
			View part = picker.findViewById(id);
			Rect shown = Screenshot.rect(part);
			assertTrue(shown.toString(), part.isShown() && shown.height() > 0 && shown.width() > 0);
			assertTrue(shown.toString(), new Rect(0, 0, picker.getWidth(), picker.getHeight()).contains(shown));
			assertTrue(part instanceof EditText || ((ImageButton) part).getDrawable() != null);
		}
		Screenshot.save(picker, "number-picker");
	}
}
