package com.solletia.player.activity.tuitui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.solletia.player.R;
import com.solletia.player.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The TuiTui page follows the app's settings: while TuiTui is limited to some places the limit screen shows. */
@RunWith(RobolectricTestRunner.class)
public class TTFragmentTest {
	private ActivityController<FragmentActivity> host;
	private TTFragment page;

	@Before
	public void openPage() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		page = new TTFragment();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void closePage() {
		AppConfig.locateLimitTT = false;
		AppConfig.skipSettingUpdate = false;
		host.pause().stop().destroy();
	}

	private void settingsRead() {
		host.get().sendBroadcast(new Intent("QvodPlayer.READ_QVOD_APP_SETTING"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean shown(int id) {
		android.view.View v = host.get().findViewById(id);
		return v != null && v.isShown();
	}

	@Test
	public void settingsSwitchBetweenRoomsAndLocationLimit() {
		assertTrue(shown(R.id.search_button));
		AppConfig.locateLimitTT = true;
		settingsRead();
		assertTrue(shown(R.id.location_tip));
		assertFalse(shown(R.id.search_button));
		AppConfig.locateLimitTT = false;
		settingsRead();
		assertTrue(shown(R.id.search_button));
		assertFalse(shown(R.id.location_tip));
	}

	@Test
	public void settingsAreIgnoredWhileUpdatesAreSkipped() {
		AppConfig.skipSettingUpdate = true;
		AppConfig.locateLimitTT = true;
		settingsRead();
		assertNull(host.get().findViewById(R.id.location_tip));
		assertTrue(shown(R.id.search_button));
	}
}
