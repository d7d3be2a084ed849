package com.solletia.player.core.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.platform.LoginBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HashLinkTest {

	private static final String HASH = "0123456789ABCDEF0123456789ABCDEF01234567";

	/** history is looked up by the hash of either form of a link, so both must give the same key */
	@Test
	public void qvodLinkAndPlayAddressGiveTheSameHash() {
		String link = "qvod://1024|" + HASH + "|movie.mp4|";
		String play = HashUtil.toPlayPath(link);
		assertEquals("http://127.0.0.1:8031/1024/" + HASH.toLowerCase() + "/movie.mp4", play);
		assertEquals(HASH, HashUtil.getHash(link));
		assertEquals(HASH, HashUtil.getHash(play));
		assertEquals(link, HashUtil.buildHashUrl(HASH, 1024, "movie.mp4"));
	}

	@Test
	public void pathsThatAreNoLinksHaveNoHash() {
		assertNull(HashUtil.getHash("/sdcard/movie.mp4"));
		assertNull(HashUtil.getHash("qvod://0|" + HASH + "|movie.mp4|"));
		assertNull(HashUtil.getHash("http://example.com/a/b"));
		assertEquals("/sdcard/movie.mp4", HashUtil.getPlayUrl("/sdcard/movie.mp4"));
	}

	@Test
	public void hardDecodeOnlyForMp4And3gp() {
		assertTrue(HashUtil.supportsHardDecode("a.MP4"));
		assertTrue(HashUtil.supportsHardDecode("http://127.0.0.1:8031/1/h/a.3gp"));
		assertFalse(HashUtil.supportsHardDecode("a.mkv"));
		assertFalse(HashUtil.supportsHardDecode("noext"));
	}

	/** the login broadcast reaches the receivers as start, result and logout calls */
	@Test
	public void loginBroadcastsAreTurnedIntoCalls() {
		final StringBuilder calls = new StringBuilder();
		LoginBroadcastReceiver r = new LoginBroadcastReceiver() {
			@Override
			public void onLoginStarted() {
				calls.append("start;");
			}

			@Override
			public void onLoginResult(int code, String session) {
				calls.append("result:" + code + ":" + session + ";");
			}

			@Override
			public void onLogout() {
				calls.append("logout;");
			}
		};
		Context context = RuntimeEnvironment.getApplication();
		Intent start = new Intent(LoginBroadcastReceiver.ACTION_LOGIN);
		start.putExtra(LoginBroadcastReceiver.EXTRA_STATE, LoginBroadcastReceiver.STATE_STARTED);
		r.onReceive(context, start);
		Intent done = new Intent(LoginBroadcastReceiver.ACTION_LOGIN);
		done.putExtra(LoginBroadcastReceiver.EXTRA_STATE, LoginBroadcastReceiver.STATE_UID_ERROR);
		done.putExtra(LoginBroadcastReceiver.EXTRA_SESSION, "s1");
		r.onReceive(context, done);
		r.onReceive(context, new Intent(LoginBroadcastReceiver.ACTION_LOGGED_OUT));
		assertEquals("start;result:2:s1;logout;", calls.toString());
	}
}
