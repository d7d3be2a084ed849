package com.solletia.player.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.p2p.P2pUtil;
import com.solletia.player.core.settings.ConfigStore;
import com.solletia.player.core.settings.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// PlayerApplication waits in the exclude block for its own gaps; a plain Application hosts these stores
@Config(application = android.app.Application.class)
public class SharedStoresTest {

	@Test
	public void settingWrittenUnderOneNameIsReadUnderTheOthers() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(SettingsStore.getBool(context, 292, true));
		SettingsStore.putBoolean(context, 292, false);
		assertFalse(SettingsStore.getBoolean(context, 292, true));
		assertFalse(SettingsStore.loadBool(context, 292, true));
		// the settings live in the app's "Settings" preferences, which PlayerApplication opens
		assertFalse(context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
				.getBoolean("setting_292", true));
		// a config id of the same number is another value
		assertTrue(ConfigStore.getBoolean(context, 292, true));
	}

	@Test
	public void hashFormsConvertBothWays() {
		String qvod = "0123456789ABCDEF0123456789ABCDEF01234567";
		String http = P2pUtil.qvodHash2HttpHash(qvod);
		assertEquals(qvod, P2pUtil.httpHash2QvodHash(http));
		assertEquals(http, P2pUtil.qvodHash2HttpHash(P2pUtil.httpHash2QvodHash(http)));
	}

	@Test
	public void serverPropertyReplacesTheBase() {
		System.setProperty("player.server", "http://127.0.0.1:8080/");
		try {
			assertEquals("http://127.0.0.1:8080", UrlConstants.base("http://stats.example"));
		} finally {
			System.clearProperty("player.server");
		}
		assertEquals("http://stats.example", UrlConstants.base("http://stats.example"));
	}
}
